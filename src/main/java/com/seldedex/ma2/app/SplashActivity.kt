/*
 * Splash screen that forwards a launch to MainActivity. onCreate reads the launch parameters,
 * stores them for the foreground event when the app was in the background, and registers for
 * onboarding callbacks. onOnboardingCompleted then builds the MainActivity intent from those
 * parameters plus the task flags. The listener is removed in onDestroy, so callbacks arrive only
 * while this activity exists.
 */
package com.seldedex.ma2.app

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.seldedex.ma2.appnavigation.NautilusAppUpdateType
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.apputil.LaunchedParams
import com.seldedex.ma2.view.buildNautilusErrorDialogFragment

/**
 * Launcher. Waits for the start-up checks that MAApplication runs (SDK init, version check,
 * onboarding), shows their dialogs, and opens MainActivity with the launch parameters once
 * onboarding is done. Notification taps arrive here through MAApplication.provideIntent.
 */
class SplashActivity : AppCompatActivity(), NautilusOnboardingNavigation.NautilusOnboardingNavigationListener {

    /** Push extras from provideIntent, or the URL of a URL-scheme launch. */
    private var launchedParams: LaunchedParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A bare spinner is the whole screen; no layout is inflated.
        setContentView(ProgressBar(this))

        // Push extras win; the intent's data URI is used only when parse finds no parameters in
        // the extras.
        launchedParams = LaunchedParams.parse(intent.extras)
            ?: intent.data?.let { LaunchedParams(appLaunchUrlScheme = it.toString()) }
        // Saved for the foreground event, which is sent when the app comes to the foreground. A
        // launch while the app is already there has no such event to report it.
        val inForeground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        // takeUnless gives null while in the foreground, so nothing is saved then.
        launchedParams?.takeUnless { inForeground }?.let { AppSettings.saveAppLaunchParams(it) }

        // Registered after launchedParams is set, which onOnboardingCompleted reads.
        NautilusOnboardingNavigation.setListener(this)
    }

    override fun onDestroy() {
        NautilusOnboardingNavigation.removeListener(this)
        super.onDestroy()
    }

    /**
     * The first MainActivity of the process starts a fresh task; later ones (a notification tap
     * while the app runs) replace the existing MainActivity so that it reads the new parameters.
     */
    override fun onOnboardingCompleted() {
        // A callback that arrives while this activity is closing starts nothing.
        if (isFinishing) return
        val intent = MainActivity.createIntent(this)
        launchedParams?.let { intent.putExtras(it.toBundle()) }
        // The flag flips on the first call, so this check must run at most once per navigation.
        if (ShowTopPageUtil.isFirstTime()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        // The splash leaves the back stack either way.
        finish()
    }

    override fun showAppUpdateDialog(type: NautilusAppUpdateType) {
        when (type) {
            NautilusAppUpdateType.REQUIRED -> AppSettings.showUpdateRequiredDialog(this)
            // For an optional update the listener can continue onboarding, which brings this
            // activity to onOnboardingCompleted.
            NautilusAppUpdateType.AVAILABLE -> AppSettings.showUpdateAvailableDialog(this, UpdateAvailableDialogListener(this))
        }
    }

    /** Same dialog as MAApplication's: dismissing it finishes this activity. */
    override fun showUpdateCheckFailedDialog(errorMessage: String?) {
        // A message of "timeout" becomes ":timeout" after the main text; null adds nothing.
        val reason = if (errorMessage == null) "" else ":$errorMessage"
        MAApplication.UpdateFailedDialogFragment().buildNautilusErrorDialogFragment(
            "アップデートチェック失敗",
            "アプリのアップデートチェックに失敗しました$reason\nしばらく経ってからもう一度アプリを起動してください",
            "アプリを終了する"
        ).show(supportFragmentManager, "UPDATE_CHECK_FAILED")
    }
}
