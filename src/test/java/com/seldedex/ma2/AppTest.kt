/*
 * Gives each app test a running member-card server and a lazily built driver, and restores
 * process-wide state after each test. startServer runs before every test and endProcess after it,
 * so subclasses never start or stop the server themselves. startSekiServer is also used by the
 * script runner, so both wait for a busy port in the same way.
 */
package com.seldedex.ma2

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.dralevo.stub.server.SekiApiServer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.BindException
import java.util.concurrent.CopyOnWriteArrayList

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
     * Leaves the screen while the server holds back its answer to what [ask] sent; the answer then comes to
     * no screen. An error that the app's callback raises would end the app on a phone (RxJava hands it to
     * the thread's uncaught-exception handler): here it fails the test.
     */
    fun leaveBeforeTheAnswer(ask: () -> Unit) {
        val errors = CopyOnWriteArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            // The back press happens while this test holds the server's monitor; settle runs only
            // after the monitor is released, so any answer arrives after the screen has gone.
            synchronized(server) {
                ask()
                driver.back()
            }
            driver.settle(500)
        } finally {
            // Reset in finally, even when ask or back throws, so later tests get RxJava's default
            // error handling again.
            RxJavaPlugins.setErrorHandler(null)
        }
        // Only the first recorded error is rethrown; any others are dropped.
        errors.firstOrNull()?.let { throw it }
    }

    /**
     * The process ends: ProcessLifecycleOwner outlives the test, so it gets a new lifecycle without this
     * test's app as observer.
     */
    @After
    fun endProcess() {
        server.stop()
        val owner = ProcessLifecycleOwner.get()
        // The private registry field is replaced by reflection, because
        // ProcessLifecycleOwner.get() returns the same owner in every test.
        ProcessLifecycleOwner::class.java.getDeclaredField("registry").apply { isAccessible = true }.set(owner, LifecycleRegistry(owner))
    }
}

/** Starts [server] on its port, waiting while another test run on this machine holds that port. */
fun startSekiServer(server: SekiApiServer = SekiApiServer()): SekiApiServer {
    // The deadline is 600000 ms, ten minutes; at 200 ms between tries that is about 3000 attempts.
    // Exceptions other than BindException propagate at once, and a BindException after the
    // deadline is rethrown.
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
