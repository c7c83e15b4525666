// Stand-in for the vendor SDK's app settings (apputil): the SDK can't be had; this keeps the running
// state (first launch, version up), the config reload flag, the launch params of the current launch,
// and shows the app-update dialogs.
package com.seldedex.ma2.apputil

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.seldedex.ma2.core.NautilusAppConfig

enum class AppRunningState { INITIAL_LAUNCH, VERSION_UP, NORMAL }

/** Answers of the update-available dialog. */
interface NautilusUpdateAvailableDialogListener {
    fun onClickUpdate()
    fun onClickLater()
}

object AppSettings {
    private const val PREFS = "nautilus_app_settings"
    private const val KEY_VERSION_CODE = "version_code"
    private const val KEY_NEED_RELOAD_CONFIG = "need_reload_config"

    private lateinit var context: Context
    private var runningState = AppRunningState.NORMAL
    @Volatile
    private var launchedParams: LaunchedParams? = null

    private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Compares this version code with the last run's (called by NautilusApp.initialize). */
    fun initialize(context: Context) {
        this.context = context.applicationContext
        @Suppress("DEPRECATION")
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        val lastVersionCode = prefs.getInt(KEY_VERSION_CODE, -1)
        runningState = when {
            lastVersionCode == -1 -> AppRunningState.INITIAL_LAUNCH
            lastVersionCode < versionCode -> AppRunningState.VERSION_UP
            else -> AppRunningState.NORMAL
        }
        // A new version ships a new config, so the one fetched before must be reloaded once.
        val editor = prefs.edit().putInt(KEY_VERSION_CODE, versionCode)
        if (runningState == AppRunningState.VERSION_UP) editor.putBoolean(KEY_NEED_RELOAD_CONFIG, true)
        editor.apply()
    }

    /** The stand-in has no separate servers per environment, so production is the default. */
    fun getDefaultDevelopmentEnvironment() = NautilusAppConfig.Environment.PRODUCTION

    fun getRunningState() = runningState

    fun getNeedReloadConfig() = prefs.getBoolean(KEY_NEED_RELOAD_CONFIG, false)

    fun setNeedReloadConfig(needReload: Boolean) {
        prefs.edit().putBoolean(KEY_NEED_RELOAD_CONFIG, needReload).apply()
    }

    /** Kept until the foreground event has reported it. */
    fun saveAppLaunchParams(params: LaunchedParams) {
        launchedParams = params
    }

    fun getAppLaunchType() = launchedParams?.appLaunchType ?: AppLaunchType.OTHER
    fun getAppLaunchPushId() = launchedParams?.appLaunchPushId
    fun getAppLaunchPushTitle() = launchedParams?.appLaunchPushTitle
    fun getAppLaunchPushCommand() = launchedParams?.appLaunchPushCommand
    fun getAppLaunchUrl(): Uri? = launchedParams?.appLaunchUrlScheme?.let { Uri.parse(it) }

    fun clearAppLaunchParams() {
        launchedParams = null
    }

    /** Opens this app's store page. */
    fun openAppStore(activity: FragmentActivity) {
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    /** Cannot be cancelled: its only button opens the store and closes the activity. */
    fun showUpdateRequiredDialog(activity: FragmentActivity) {
        AlertDialog.Builder(activity).setTitle("アップデートのお願い")
            .setMessage("最新版のアプリが公開されています。\nアップデートしてからご利用ください。")
            .setPositiveButton("アップデート") { _, _ ->
                openAppStore(activity)
                activity.finish()
            }.setCancelable(false).show()
    }

    fun showUpdateAvailableDialog(activity: FragmentActivity, listener: NautilusUpdateAvailableDialogListener) {
        AlertDialog.Builder(activity).setTitle("アップデートのお知らせ")
            .setMessage("新しいバージョンのアプリが公開されています。")
            .setPositiveButton("アップデート") { _, _ -> listener.onClickUpdate() }
            .setNegativeButton("あとで") { _, _ -> listener.onClickLater() }
            .setCancelable(false).show()
    }
}
