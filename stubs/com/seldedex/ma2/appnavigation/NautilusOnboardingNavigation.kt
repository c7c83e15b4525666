// Stand-in for the vendor SDK's onboarding navigation (appnavigation): the SDK can't be had. It passes
// the start-up results (update dialogs, check failure, onboarding finished) to the onboarding screen
// that listens, keeping the latest one until a listener is there, and gives the introduction screen.
package com.seldedex.ma2.appnavigation

import android.content.Context
import android.content.Intent
import com.seldedex.ma2.core.NautilusApp
import java.lang.ref.WeakReference

object NautilusOnboardingNavigation {

    interface NautilusOnboardingNavigationListener {
        fun showAppUpdateDialog(type: NautilusAppUpdateType)
        fun showUpdateCheckFailedDialog(errorMessage: String?)
        /** Onboarding is done: the listener goes on to the app's main screen. */
        fun onOnboardingCompleted()
    }

    private var listener: WeakReference<NautilusOnboardingNavigationListener>? = null
    private var pending: ((NautilusOnboardingNavigationListener) -> Unit)? = null
    private var introduction: ((Context) -> Intent)? = null

    @Volatile
    var isCompleted = false
        private set

    /** Sets the introduction screen and starts a new onboarding (called once per process). */
    fun setIntroduction(creator: (Context) -> Intent) {
        introduction = creator
        isCompleted = false
        pending = null
        listener = null
    }

    /** A listener set after onboarding completed is told so at once; a kept result goes to it too. */
    fun setListener(newListener: NautilusOnboardingNavigationListener) {
        listener = WeakReference(newListener)
        val event: ((NautilusOnboardingNavigationListener) -> Unit)? =
            if (isCompleted) { l -> l.onOnboardingCompleted() } else pending
        pending = null
        event?.let { NautilusApp.runOnMain { it(newListener) } }
    }

    fun removeListener(oldListener: NautilusOnboardingNavigationListener) {
        if (listener?.get() === oldListener) listener = null
    }

    private fun deliver(event: (NautilusOnboardingNavigationListener) -> Unit) {
        NautilusApp.runOnMain {
            listener?.get()?.let(event) ?: run { pending = event }
        }
    }

    fun startOnboarding() {
        isCompleted = true
        deliver { it.onOnboardingCompleted() }
    }

    fun showAppUpdateDialog(type: NautilusAppUpdateType) = deliver { it.showAppUpdateDialog(type) }

    fun showUpdateCheckFailedDialog(errorMessage: String?) = deliver { it.showUpdateCheckFailedDialog(errorMessage) }

    /** The introduction screen's intent, or null when none was set. */
    fun navigateIntroduction(): Intent? = introduction?.invoke(NautilusApp.appContext)
}
