// Stand-in for Firebase Crashlytics: Firebase can't start here, so with collection enabled uncaught
// crashes are only logged before the previous handler runs.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    @Volatile
    private var collectionEnabled = false
    private var handlerInstalled = false

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        // This stub keeps the setting only in memory, whereas Crashlytics persists it across app
        // runs.
        collectionEnabled = enabled
        if (enabled && !handlerInstalled) {
            handlerInstalled = true
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                if (collectionEnabled) Log.e("FirebaseCrashlytics", "crash on ${thread.name}", throwable)
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
