/*
 * Reacts to the two buttons of the optional-update dialog shown by SplashActivity; it holds the
 * activity only to open the store and to finish it.
 */
package com.seldedex.ma2.app

import androidx.fragment.app.FragmentActivity
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.apputil.NautilusUpdateAvailableDialogListener

/**
 * "Update" leaves the app for its store page; "later" goes on with onboarding, which opens the
 * main screen from the splash (and does nothing once onboarding is done).
 */
class UpdateAvailableDialogListener(private val activity: FragmentActivity) : NautilusUpdateAvailableDialogListener {
    override fun onClickUpdate() {
        AppSettings.openAppStore(activity)
        // The activity finishes right after the store opens, so coming back does not land on the
        // splash.
        activity.finish()
    }

    override fun onClickLater() {
        NautilusOnboardingNavigation.startOnboarding()
    }
}
