package com.seldedex.ma2

import com.dralevo.stub.server.SekiApiServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Base of the app's tests: the member-card server stand-in runs during each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: SekiApiServer
    val driver by lazy { AppDriver() }

    @Before
    fun startServer() {
        server = SekiApiServer().start()
    }

    @After
    fun stopServer() {
        server.stop()
    }
}
