// Stand-in for the vendor SDK's core (NautilusApp and its listener types): the SDK can't be had, so
// initialisation here reads the config file that ships with the app, records the launch state and
// reports the result to the listener on the main thread.
package com.seldedex.ma2.core

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.tools.logging.LogLevel
import com.seldedex.ma2.tools.logging.Plank

enum class NautilusModuleStatus { NOT_INITIALIZED, SUCCESS, FAILURE }

interface NautilusGlobalEventListener {
    fun onNautilusInitialized()
    fun onNautilusInitializeFailed(throwable: Throwable)
}

/** Implemented by the application; the SDK asks it to restart when its state is lost. */
interface NautilusApplicationInterface {
    fun onActivityForceRestart(activity: Activity)
}

/** Where push targets are registered for. */
sealed class RegistrationTarget {
    data class PId(val pId: String) : RegistrationTarget()
}

class NautilusAppConfig private constructor(val environment: Environment) {
    enum class Environment { DEVELOPMENT, PRODUCTION }

    class Builder {
        private var environment = Environment.PRODUCTION
        fun setEnvironment(environment: Environment) = apply { this.environment = environment }
        fun build() = NautilusAppConfig(environment)
    }
}

object NautilusApp {
    lateinit var appContext: Context
        private set

    /** Status every SDK module reports: set by [initialize]. */
    @Volatile
    var moduleStatus = NautilusModuleStatus.NOT_INITIALIZED
        private set

    /** The last location a NautilusLocationProvider reported to an SDK screen. */
    @Volatile
    private var latestLocation: Location? = null

    fun getLatestLocation(): Location? = latestLocation

    fun setLatestLocation(location: Location?) {
        latestLocation = location
    }

    fun setLogLevel(level: LogLevel) {
        Plank.logLevel = level
    }

    fun runOnMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /**
     * Reads the shipped config and the launch state at once (so [NautilusConfig.isReady] holds when
     * this returns), then reports success or failure to [listener] on the main looper.
     */
    fun initialize(context: Context, config: NautilusAppConfig, listener: NautilusGlobalEventListener) {
        appContext = context.applicationContext
        Plank.d("NautilusApp", "initialize: environment=${config.environment}")
        val result = runCatching {
            AppSettings.initialize(appContext)
            NautilusConfig.fetch(appContext)
        }
        moduleStatus = if (result.isSuccess) NautilusModuleStatus.SUCCESS else NautilusModuleStatus.FAILURE
        runOnMain {
            result.exceptionOrNull()?.let { listener.onNautilusInitializeFailed(it) } ?: listener.onNautilusInitialized()
        }
    }
}
