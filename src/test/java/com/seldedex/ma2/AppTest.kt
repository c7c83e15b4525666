package com.seldedex.ma2

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.dralevo.stub.server.SekiApiServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.BindException

/** Base of the app's tests: the member-card server stand-in runs during each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: SekiApiServer
    val driver by lazy { AppDriver() }

    @Before
    fun startServer() {
        server = startSekiServer()
    }

    /**
     * The process ends: ProcessLifecycleOwner outlives the test, so it gets a new lifecycle without this
     * test's app as observer.
     */
    @After
    fun endProcess() {
        server.stop()
        val owner = ProcessLifecycleOwner.get()
        ProcessLifecycleOwner::class.java.getDeclaredField("registry").apply { isAccessible = true }.set(owner, LifecycleRegistry(owner))
    }
}

/** Starts [server] on its port, waiting while another test run on this machine holds that port. */
fun startSekiServer(server: SekiApiServer = SekiApiServer()): SekiApiServer {
    val end = System.currentTimeMillis() + 600_000
    while (true) {
        try {
            return server.start()
        } catch (e: BindException) {
            if (System.currentTimeMillis() > end) throw e
            Thread.sleep(200)
        }
    }
}
