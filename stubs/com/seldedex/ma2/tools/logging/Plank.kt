// Stand-in for the vendor SDK's logger (tools.logging): the SDK can't be had, so Plank writes through
// android.util.Log at or above the level NautilusApp.setLogLevel chose.
package com.seldedex.ma2.tools.logging

import android.util.Log

enum class LogLevel(val priority: Int) {
    Verbose(Log.VERBOSE), Debug(Log.DEBUG), Info(Log.INFO), Warn(Log.WARN), Error(Log.ERROR), None(Int.MAX_VALUE)
}

object Plank {
    private const val DEFAULT_TAG = "Nautilus"

    @Volatile
    var logLevel: LogLevel = LogLevel.Debug

    fun d(message: String) = d(DEFAULT_TAG, message)

    fun d(tag: String, message: String) = log(LogLevel.Debug, tag, message)

    fun e(message: String) = e(DEFAULT_TAG, message)

    fun e(tag: String, message: String) = log(LogLevel.Error, tag, message)

    private fun log(level: LogLevel, tag: String, message: String) {
        if (level.priority >= logLevel.priority) Log.println(level.priority, tag, message)
    }
}
