/*
 * Process-wide first-time flag; SplashActivity reads it once per launch to choose the task flags
 * for MainActivity.
 */
package com.seldedex.ma2.app

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tells whether the Top page is about to be shown for the first time in this process: the first
 * MainActivity then starts a fresh task, later ones come back on top of the existing one.
 */
object ShowTopPageUtil {
    /**
     * Atomic, so two racing callers still see true only once.
     */
    private val firstTime = AtomicBoolean(true)

    /** Called once at process start. */
    fun initialize() {
        firstTime.set(true)
    }

    /** True only for the first call after [initialize]. */
    fun isFirstTime(): Boolean = firstTime.getAndSet(false)
}
