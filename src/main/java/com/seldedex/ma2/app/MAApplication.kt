/*
 * The application object sets up the SDK at process start: crash reporting, analytics plugins,
 * core initialization, navigation routes, and the listeners that turn notification taps and in-app
 * message transitions into a web launch, a login prompt or route navigation. Process and activity
 * lifecycle observers keep a weak reference to the resumed activity, and the version-check and
 * dialog code uses it as the host for dialogs. Once SDK initialization succeeds, an initial
 * version check runs with this object as its callback, and its result sets
 * initialVersionCheckFinished. Only after that does each return to the foreground repeat the
 * check, through a separate callback that shows dialogs on the current activity. The shared flags
 * initialized, appAvailable and sdkRestricted decide what onStart and onActivityStarted do.
 */
package com.seldedex.ma2.app

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.URLUtil

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.seldedex.ma2.R
import com.seldedex.ma2.analytics.AnalyticsFirebasePlugin
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.NautilusBasicAnalyticsEvent
import com.seldedex.ma2.analytics_amplitude_plugin.NautilusAnalyticsAmplitudePlugin
import com.seldedex.ma2.appnavigation.NautilusAppUpdateType
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation.NautilusOnboardingNavigationListener
import com.seldedex.ma2.apputil.AppLaunchType
import com.seldedex.ma2.apputil.AppRunningState
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.apputil.LaunchedParams
import com.seldedex.ma2.appversioning.NautilusVersioning
import com.seldedex.ma2.appversioning.VersioningApiError
import com.seldedex.ma2.banner.NautilusBanner
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.NautilusAppConfig
import com.seldedex.ma2.core.NautilusApplicationInterface
import com.seldedex.ma2.core.NautilusGlobalEventListener
import com.seldedex.ma2.messaging.NautilusMessaging
import com.seldedex.ma2.messaging.NautilusMessagingEventListener
import com.seldedex.ma2.messaging.NautilusTransactionListener
import com.seldedex.ma2.navigation.CoreAppNavigation
import com.seldedex.ma2.navigation.addRoutesFromNautilus
import com.seldedex.ma2.navigation.addOnboardingNavigation
import com.seldedex.ma2.notification.NautilusMessagingWorkerManager
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusNotificationHandler
import com.seldedex.ma2.notification_ui.NautilusNotificationUi
import com.seldedex.ma2.notification_ui.view.NautilusNotificationListItemOnClickListener
import com.seldedex.ma2.notification_ui.view.NautilusNotificationListPagerActivity
import com.seldedex.ma2.notification_ui.view.RemoteMessageForView
import com.seldedex.ma2.stamp_rally_ui.NautilusStampRallyScreenType
import com.seldedex.ma2.stamp_rally_ui.NautilusStampRallyUI
import com.seldedex.ma2.stamp_ui.NautilusStampCardScreenType
import com.seldedex.ma2.stamp_ui.NautilusStampCardUI
import com.seldedex.ma2.tools.logging.LogLevel
import com.seldedex.ma2.tools.logging.Plank
import com.seldedex.ma2.util.wovn.NautilusWovnPlugin
import com.seldedex.ma2.util.wovn.NautilusWovnProvider
import com.seldedex.ma2.view.NautilusErrorDialogFragment
import com.seldedex.ma2.view.buildNautilusErrorDialogFragment
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType
import com.seldedex.ma2.view.in_app_browser.NautilusAnalyticsJavaScriptInterface
import com.seldedex.ma2.view.in_app_browser.NautilusWebViewJavascriptInterface
import com.dralevo.utils.DialogUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.login.LoginActivity

import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The class implements the SDK listener and provider interfaces, so the SDK calls back into this
 * single application instance for initialization, messaging, notification intents, versioning and
 * the Wovn plugin.
 */
class MAApplication : Application(),
    NautilusGlobalEventListener,
    NautilusMessagingEventListener,
    NautilusApplicationInterface,
    NautilusNotificationHandler.NotificationIntentProvider,
    NautilusVersioning.Callback,
    NautilusWovnProvider {

    /**
     * This is a weak reference because the application outlives every activity. It is null until
     * the first resume, and it is cleared when the tracked activity pauses, stops or is destroyed.
     */
    private var currentActivity: WeakReference<Activity?>? = null
    /**
     * The initial version-check callbacks below set this flag. A failure caused by
     * UnknownHostException or SocketTimeoutException does not set it. While the flag is false,
     * onStart does not run the foreground check, so that check cannot start before the first
     * result has come in.
     */
    private var initialVersionCheckFinished = false
    override var nautilusWovnPlugin: NautilusWovnPlugin? = null
    //// isInitialized
    private val initialized = AtomicBoolean(false)
    /**
     * This returns the AtomicBoolean itself, not a snapshot, so callers see later changes and can
     * also change it.
     */
    fun isInitialized(): AtomicBoolean {
        return initialized
    }
    /**
     * While this is false, the process onStart returns before any version check, analytics event
     * or registration, and every activity start shows the unavailable dialog.
     */
    private val appAvailable = AtomicBoolean(true)
    /**
     * Once this is set, every later activity start runs processNautilusIllegalState again, which
     * sets the flag again and shows the restricted dialog.
     */
    private val sdkRestricted = AtomicBoolean(false)

    /**
     * This is true only until the first foreground event is sent. The first MoveAppForeground
     * after the process starts therefore reports isStartApp = true, and every later one reports
     * false.
     */
    private var isStartApp = true

    /**
     * The analytics plugins are added here, early in onCreate, and the lifecycle observers are
     * registered at its end. So the first foreground event, which is sent from a later onStart,
     * already reaches every plugin that was enabled.
     */
    override fun onCreate() {
        super.onCreate()

        // A boolean resource turns Crashlytics collection on or off, so each build flavor or
        // resource set can choose it without changing code.
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(
            resources.getBoolean(R.bool.ma2_use_firebase_crashlytics)
        )

        ShowTopPageUtil.initialize()

        // Nautilusのログをすべて出力しないようにする。（必要なロガーのみインスタンス化してログを有効にしてください）
        NautilusApp.setLogLevel(LogLevel.None)
        Plank.d("onCreate")
        // The Amplitude plugin is added only when its resource flag is set. Its API key is read
        // from a string resource at that moment.
        if (resources.getBoolean(R.bool.ma2_use_amplitude_plugin)) {
            val apiKey = getString(R.string.ma2_amplitude_api_key)
            NautilusAnalytics.addPlugin(NautilusAnalyticsAmplitudePlugin(apiKey))
        }
        if (resources.getBoolean(R.bool.ma2_use_firebase_plugin)) {
            NautilusAnalytics.addPlugin(AnalyticsFirebasePlugin("AnalyticsFirebasePlugin"))
        }
        NautilusNotificationHandler.setNotificationIntentProvider(this)

        // The only setting in the config is the environment, and it comes from AppSettings'
        // default development environment.
        val config = NautilusAppConfig.Builder()
            .setEnvironment(AppSettings.getDefaultDevelopmentEnvironment())
            .build()
        // The application is passed both as the context and as the listener. That is how the
        // initialization result can reach onNautilusInitialized or onNautilusInitializeFailed
        // below.
        NautilusApp.initialize(this, config, this)

        // initialize Navigation
        NautilusNavigation.initialize(this)
        // Routes from Nautilus
        addRoutesFromNautilus()
        // The app's routes are registered after the SDK's routes. This includes the stamp-card and
        // stamp-rally screen replacements and the "top" and "other" route names.
        addRoutesFromApp()

        NautilusNotificationHandler.createNotificationChannel(applicationContext)
        NautilusNotificationHandler.setNotificationIntentProvider(this)
        // This is the handler for taps in the notification list. A null parameter returns false.
        // An http or https URL opens in Custom Tabs and returns true. The notification-list path
        // returns true with no navigation. A coupon path with a blank card id shows the login
        // prompt and returns true. Any other path returns whatever NautilusNavigation.navigate
        // reports.
        NautilusNotificationUi.setNotificationListItemOnClickListener(object :
            NautilusNotificationListItemOnClickListener {
            override fun onClickNotification(remoteMessage: RemoteMessageForView): Boolean {
                var isPushIntentConsumed = false
                val transitionParameter = remoteMessage.transitionParameter
                if (transitionParameter != null) {
                    // The non-short-circuit or evaluates both scheme checks, and a URL that passes
                    // either one counts as a web link.
                    if (URLUtil.isHttpUrl(transitionParameter) or URLUtil.isHttpsUrl(
                            transitionParameter
                        )
                    ) {
                        isPushIntentConsumed = true
                        val uri: Uri? = Uri.parse(transitionParameter)
                        if (uri != null) {
                            // The resumed activity is used when there is one. Otherwise the URL is
                            // launched from the application context.
                            NautilusWebHelper.launchUrl(
                                currentActivity?.get() ?: this@MAApplication, uri, URLBrowseType.CHROME_CUSTOM_TABS
                            )
                        }
                    } else if (transitionParameter == CoreAppNavigation.NOTIFICATION_LIST.path) {
                        // A tap that points at the notification list itself is reported as
                        // handled, and no navigation happens.
                        return true
                    } else {
                        // The card id is read fresh on every tap. If it is blank when the path is
                        // a coupon path, the login prompt appears instead of the coupon screen.
                        val cardId = SekiUtils.getCardId(applicationContext)

                        if (CoreAppNavigation.isCouponPath(transitionParameter) && cardId.isBlank()) {
                            this@MAApplication.getCurrentActivity()?.let {
                                DialogUtil().showDualButtonDialog(it,
                                    this@MAApplication.getString(R.string.dialog_require_login_title),
                                    this@MAApplication.getString(R.string.dialog_require_login_message),
                                    this@MAApplication.getString(R.string.dialog_transition_login),
                                    { _, _ ->
                                        val loginIntent = Intent(it, LoginActivity::class.java)
                                        // The intent needs FLAG_ACTIVITY_NEW_TASK because
                                        // startActivity here runs on the Application context, and
                                        // Android requires that flag when starting an activity
                                        // from a non-activity context.
                                        loginIntent.setFlags(FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(loginIntent)
                                    },
                                    this@MAApplication.getString(R.string.dialog_button_no),
                                    { d, _ -> d.dismiss() },
                                    false,
                                )
                            }
                            isPushIntentConsumed = true
                        } else {
                            // The push id is passed as the notificationPushId route parameter. The
                            // boolean result tells the caller whether any route accepted the path.
                            isPushIntentConsumed = NautilusNavigation.navigate(
                                transitionParameter,
                                mapOf("notificationPushId" to remoteMessage.pushId.toString())
                            )
                        }
                    }
                }
                return isPushIntentConsumed
            }
        })
        // This listener handles transitions triggered by in-app messages. It applies the same
        // coupon login gate as notification taps, and otherwise it navigates and ignores the
        // result.
        NautilusMessaging.setTransactionListener(object : NautilusTransactionListener {
            override fun invokeInAppTransition(transitionParams: String) {
                val cardId = SekiUtils.getCardId(applicationContext)

                if (CoreAppNavigation.isCouponPath(transitionParams) && cardId.isBlank()) {
                    this@MAApplication.getCurrentActivity()?.let {
                        DialogUtil().showDualButtonDialog(
                            it,
                            this@MAApplication.getString(R.string.dialog_require_login_title),
                            this@MAApplication.getString(R.string.dialog_require_login_message),
                            this@MAApplication.getString(R.string.dialog_transition_login),
                            { _, _ ->
                                val loginIntent = Intent(it, LoginActivity::class.java)
                                // As with the notification tap, the intent is started from the
                                // application context, so it must carry NEW_TASK.
                                loginIntent.setFlags(FLAG_ACTIVITY_NEW_TASK)
                                startActivity(loginIntent)
                            },
                            this@MAApplication.getString(R.string.dialog_button_no),
                            { d, _ -> d.dismiss() },
                            false,
                        )
                    }
                }else {
                    NautilusNavigation.navigate(transitionParams)
                }
            }

            override fun transactUrl(url: URL) {
                val uri = Uri.parse(url.toString())
                // With no screen in front, the URL opens from the application.
                NautilusWebHelper.launchUrl(
                    currentActivity?.get() ?: this@MAApplication, uri, URLBrowseType.CHROME_CUSTOM_TABS
                )
            }

            // This answers true for every URL, whatever the URL is.
            override fun isAppHandlingTransactUrl(url: URL): Boolean {
                return true
            }
        })

        addOnboardingNavigation()

        // Additional logic for version check
        val foregroundVersioningCheckCallback: NautilusVersioning.Callback =
            object : NautilusVersioning.Callback {
                override fun onNoUpdateAvailable() {
                }

                // The dialog goes to the current activity if that activity implements the
                // onboarding listener. Otherwise the FragmentActivity overload below is used. If
                // there is no current activity, or it is not a FragmentActivity, the return exits
                // and no dialog is shown.
                override fun onAppUpdateRequired() {
                    Plank.d("onAppUpdateRequired:" + currentActivity?.get())
                    (currentActivity?.get() as? NautilusOnboardingNavigationListener)?.showAppUpdateDialog(
                        NautilusAppUpdateType.REQUIRED
                    ) ?: showAppUpdateDialog(
                        currentActivity?.get() as? FragmentActivity
                            ?: return, NautilusAppUpdateType.REQUIRED
                    )
                }

                // This follows the same routing as onAppUpdateRequired, with the AVAILABLE update
                // type.
                override fun onAppUpdateAvailable() {
                    Plank.d("onAppUpdateAvailable:" + currentActivity?.get())
                    (currentActivity?.get() as? NautilusOnboardingNavigationListener)?.showAppUpdateDialog(
                        NautilusAppUpdateType.AVAILABLE
                    ) ?: showAppUpdateDialog(
                        currentActivity?.get() as? FragmentActivity
                            ?: return, NautilusAppUpdateType.AVAILABLE
                    )
                }

                // This follows the same fallback chain, showing the failure dialog with the API's
                // error message.
                override fun onApiProcessFailureCheckAppVersion(error: VersioningApiError) {
                    Plank.d("onApiProcessFailureCheckAppVersion:" + currentActivity?.get())
                    (currentActivity?.get() as? NautilusOnboardingNavigationListener)?.showUpdateCheckFailedDialog(
                        error.errorMessage
                    ) ?: showUpdateCheckFailedDialog(
                        currentActivity?.get() as? FragmentActivity
                            ?: return, error.errorMessage
                    )
                }

                // This follows the same chain, passing the exception message, which may be null
                // and then selects the shorter dialog text.
                override fun onFailureCheckAppVersion(exception: Exception) {
                    Plank.d("onFailureCheckAppVersion:" + currentActivity?.get())
                    (currentActivity?.get() as? NautilusOnboardingNavigationListener)?.showUpdateCheckFailedDialog(
                        exception.message
                    ) ?: showUpdateCheckFailedDialog(
                        currentActivity?.get() as? FragmentActivity
                            ?: return, exception.message
                    )
                }
            }

        // ProcessLifecycleOwner reports onStart when the app as a whole comes to the foreground,
        // not once per activity. If the app is marked unavailable, everything is skipped.
        // Otherwise the foreground version check runs, but only after the initial check has
        // finished. Then the foreground event is sent, and the device is registered again only
        // once the SDK has reported its initialization result.
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                Plank.d("onStart")
                if (!appAvailable.get()) {
                    return
                }
                if (initialVersionCheckFinished) {
                    NautilusVersioning.checkVersion(foregroundVersioningCheckCallback)
                }
                sendMoveAppForegroundEvent()
                if (isInitialized().get()) {
                    registerNotificationDevice()
                }
            }

            // The background event is sent on every process-level stop, even when the app is
            // unavailable.
            override fun onStop(owner: LifecycleOwner) {
                NautilusAnalytics.sendEvent(NautilusBasicAnalyticsEvent.MoveAppBackground())
            }
        }
        // The activity callbacks keep currentActivity pointing at the resumed activity. They also
        // show the blocking dialogs each time an activity starts.
        val activityLifecycleCallbacks = object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            // The two checks are independent, so when both flags are set the unavailable dialog
            // and the restricted dialog both appear.
            override fun onActivityStarted(activity: Activity) {
                if (!appAvailable.get()) {
                    showAppUnavailableDialog(activity)
                }
                if (sdkRestricted.get()) {
                    processNautilusIllegalState(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                Plank.d("onActivityResumed")
                // Any previous reference is cleared before the new activity is stored.
                if (currentActivity?.get() != null) {
                    currentActivity?.clear()
                }
                currentActivity = WeakReference(activity)
                // Opening the notification list records the current time as the last date that
                // notifications were shown.
                if (activity is NautilusNotificationListPagerActivity) {
                    SekiUtils.setLastDateShowNotification(
                        this@MAApplication,
                        Date()
                    )
                }
            }

            // The reference is cleared only when it points at this activity. Android orders the
            // calls A.onPause, then B.onResume, then A.onStop. Without the check, A's later stop
            // would wipe the reference to B.
            override fun onActivityPaused(activity: Activity) {
                Plank.d("onActivityPaused")
                if (currentActivity?.get() != null) {
                    if (currentActivity?.get() == activity) {
                        currentActivity?.clear()
                    }
                }
            }

            // This is the same guarded clear as in onActivityPaused. It matters most here, because
            // this call usually arrives after the next activity has resumed.
            override fun onActivityStopped(activity: Activity) {
                Plank.d("onActivityStopped")
                if (currentActivity?.get() != null) {
                    if (currentActivity?.get() == activity) {
                        currentActivity?.clear()
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            // Destroying an activity other than the tracked one leaves the reference unchanged.
            override fun onActivityDestroyed(activity: Activity) {
                Plank.d("onActivityDestroyed")
                if (currentActivity?.get() != null) {
                    if (currentActivity?.get() == activity) {
                        currentActivity?.clear()
                    }
                }
            }
        }

        // Both observers are registered last, after all listeners and routes are in place.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /**
     * These registrations replace the SDK's stamp-card and stamp-rally screens with the app's
     * activities. BasicCodeReaderActivity serves as the QR reader for both routers. The navigation
     * names "top" and "other" are bound to the app's own handlers.
     */
    private fun addRoutesFromApp() {
        NautilusStampCardUI.router.register(
            NautilusStampCardScreenType.QR_CODE_READER,
            BasicCodeReaderActivity::class.java
        )

        NautilusStampCardUI.router.register(
            NautilusStampCardScreenType.STAMP_CARD_LIST,
            StampCardListWithGpsActivity::class.java
        )

        NautilusStampCardUI.router.register(
            NautilusStampCardScreenType.STAMP_CARD_DETAIL,
            StampCardDetailWithGpsActivity::class.java
        )

        NautilusStampRallyUI.router.register(
            NautilusStampRallyScreenType.STAMP_RALLY_LIST,
            StampRallyListWithGpsActivity::class.java
        )

        NautilusStampRallyUI.router.register(
            NautilusStampRallyScreenType.STAMP_RALLY_DETAIL,
            StampRallyDetailWithGpsActivity::class.java
        )

        NautilusStampRallyUI.router.register(
            NautilusStampRallyScreenType.QR_CODE_READER,
            BasicCodeReaderActivity::class.java
        )

        NautilusStampRallyUI.router.register(
            NautilusStampRallyScreenType.STAMP_RALLY_SPOT_LIST,
            BasicStampRallySpotListViewActivity::class.java
        )

        NautilusNavigation.register("top", TopRouteHandler())
        NautilusNavigation.register("other", OtherRouteHandler())
    }

    /**
     * A failed initialization still sets initialized to true, so later foreground returns register
     * the device. Onboarding starts directly, with no version check.
     */
    override fun onNautilusInitializeFailed(throwable: Throwable) {
        Plank.d("onNautilusInitializeFailed")
        // Show onboarding.
        initialized.set(true)
        NautilusOnboardingNavigation.startOnboarding()
    }

    /**
     * This marks the SDK as restricted, so each later activity start comes back here. It activates
     * the config if it is ready, reloading it once when AppSettings asks for that. Then it shows a
     * blocking dialog whose button restarts the app.
     */
    private fun processNautilusIllegalState(activity: Activity) {
        sdkRestricted.set(true)

        // The reload flag is cleared right after the reload, so a later call reloads only if
        // AppSettings requests it again.
        if (NautilusConfig.isReady()) { // config is available
            NautilusConfig.activate()
            if (AppSettings.getNeedReloadConfig()) {
                NautilusConfig.reload()
                AppSettings.setNeedReloadConfig(false)
            }
        }

        // The restart callback finishes the current task and starts the launcher intent with
        // CLEAR_TOP and NEW_TASK. If the package manager returns no launch intent, the button only
        // dismisses the dialog.
        val callback: () -> Unit = {
            val context = activity.applicationContext
            val intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
            intent?.let {
                it.setFlags(FLAG_ACTIVITY_CLEAR_TOP.or(FLAG_ACTIVITY_NEW_TASK))
                activity.finishAndRemoveTask()
                activity.startActivity(it)
            }
        }
        showAppRestrictedDialog(activity, callback)
    }

    /**
     * The steps run in order. First the flag is set and the config is activated, and reloaded once
     * if requested. Then the initial version check starts with this object as its callback, the
     * messaging listener is set, and the device is registered. Finally the optional analytics
     * JavaScript bridge is added, the banner action log is flushed, and the licenses screen title
     * is set.
     */
    override fun onNautilusInitialized() {
        Plank.d("onNautilusInitialized")
        initialized.set(true)
        NautilusConfig.activate()
        if (AppSettings.getNeedReloadConfig()) {
            NautilusConfig.reload()
            AppSettings.setNeedReloadConfig(false)
        }
        NautilusVersioning.checkVersion(this)

        // Set Push Notification deliver settings
        NautilusMessaging.setEventListener(this)

        registerNotificationDevice()
        // Set InApp browser settings
        val enableInAppBrowserAnalyticsWebBridging: Boolean =
            NautilusConfig.getValueForKey("app_enable_inappbrowser_analytics_web_bridging", false)
                .getBoolean()!!
        if (enableInAppBrowserAnalyticsWebBridging) {
            // If the config key is absent, the JavaScript interface is exposed under the default
            // name AnalyticsInterface.
            val interfaceName: String =
                NautilusConfig.getValueForKey(
                    "app_android_inappbrowser_analytics_js_interface_name",
                    "AnalyticsInterface"
                )
                    .getStringValue()!!
            val webAnalyticsJavaScriptInterface: NautilusWebViewJavascriptInterface =
                NautilusAnalyticsJavaScriptInterface(this, interfaceName)
            NautilusWebHelper.addJavascriptInterface(webAnalyticsJavaScriptInterface)
        }
        NautilusBanner.flushBannerActionLog(BannerLogResponseListener())

        // The default is an empty string, so an absent key leaves the licenses screen's default
        // title unchanged.
        val ossLicensesTitle =
            NautilusConfig.getValueForKey("app_oss_licenses_screen_title", "").getStringValue()
        if (!ossLicensesTitle.isNullOrEmpty()) {
            OssLicensesMenuActivity.setActivityTitle(ossLicensesTitle)
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later with notification permission, and on every earlier
     * version, registration goes through a queued worker. Only on 13 or later without the
     * permission is registerNotificationDevice called directly, with a listener.
     */
    private fun registerNotificationDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (NautilusNotificationHandler.hasNotificationPermission(this)) {
                NautilusMessagingWorkerManager.enqueueRegistrationWorker(this)
            } else {
                NautilusNotification.registerNotificationDevice(NotificationDeviceRegistrationListener())
            }
        } else {
            NautilusMessagingWorkerManager.enqueueRegistrationWorker(this)
        }
    }

    /**
     * The in-app message display and click callbacks take no action. Among the messaging
     * callbacks, only undisplayedInAppMessage has an effect.
     */
    override fun afterCloseInAppMessage(messageId: Int?) {
        /*
        no-op
         */
    }

    override fun afterDisplayInAppMessage(messageId: Int?) {
        /*
        no-op
         */
    }

    override fun beforeCloseInAppMessage(messageId: Int?) {
        /*
        no-op
         */
    }

    override fun beforeDisplayInAppMessage(messageId: Int?) {
        /*
        no-op
         */
    }

    /**
     * postValue can be called from any thread and delivers on the main thread. If several event
     * ids are posted before delivery, observers see only the last one.
     */
    private val undisplayedInAppMessage = MutableLiveData<String?>()

    fun getUndisplayedInAppMessage(): MutableLiveData<String?> {
        return undisplayedInAppMessage
    }

    override fun onClickActionButtonInAppMessage(messageId: Int?, buttonId: Int) {
        /*
        no-op
         */
    }

    override fun onClickCloseButtonInAppMessage(messageId: Int?) {
        /*
        no-op
         */
    }

    override fun undisplayedInAppMessage(eventId: String) {
        Plank.d("undisplayedInAppMessage: eventId = $eventId")
        undisplayedInAppMessage.postValue(eventId)
    }

    /**
     * This restart starts the launcher intent from the application context with NEW_TASK only,
     * unlike the restricted-state restart, which also adds CLEAR_TOP.
     */
    override fun onActivityForceRestart(activity: Activity) {
        val intent = applicationContext.packageManager
            .getLaunchIntentForPackage(applicationContext.packageName)
        intent?.let {
            it.setFlags(FLAG_ACTIVITY_NEW_TASK)
            activity.finishAndRemoveTask()
            startActivity(it)
        }
    }

    /**
     * Every notification intent built here opens SplashActivity. The push command, id, id type and
     * title travel in the extras bundle from LaunchedParams, and CLEAR_TOP with NEW_TASK lets the
     * intent start from outside an activity.
     */
    override fun provideIntent(
        command: String,
        pushId: String?,
        pushIdType: String?,
        pushTitle: String?,
    ): Intent {
        val bundle = LaunchedParams.createBundle(command, pushId, pushIdType, pushTitle)

        val intent = Intent(this@MAApplication, SplashActivity::class.java)
        intent.putExtras(bundle)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)

        return intent
    }

    /**
     * This is the initial check's callback. A result of no update sets the flag and starts
     * onboarding. The other results set the flag and hand a dialog to the onboarding navigation.
     */
    override fun onNoUpdateAvailable() {
        Plank.d("onNoUpdateAvailable")
        initialVersionCheckFinished = true
        executeOnboarding()
    }

    override fun onAppUpdateRequired() {
        Plank.d("onAppUpdateRequired")
        initialVersionCheckFinished = true
        showAppUpdateDialog(NautilusAppUpdateType.REQUIRED)
    }

    override fun onAppUpdateAvailable() {
        Plank.d("onAppUpdateAvailable")
        initialVersionCheckFinished = true
        showAppUpdateDialog(NautilusAppUpdateType.AVAILABLE)
    }

    override fun onApiProcessFailureCheckAppVersion(error: VersioningApiError) {
        Plank.d("onApiProcessFailureCheckAppVersion")
        initialVersionCheckFinished = true
        showUpdateCheckFailedDialog(error.errorMessage)
    }

    /**
     * An UnknownHostException or SocketTimeoutException is treated like having no update:
     * onboarding starts and the flag stays false. For example, a first launch while offline leads
     * into onboarding, and later foreground returns in that process skip the version check.
     */
    override fun onFailureCheckAppVersion(exception: Exception) {
        Plank.d("onFailureCheckAppVersion")
        if (exception is UnknownHostException || exception is SocketTimeoutException) {
            executeOnboarding()
        } else {
            initialVersionCheckFinished = true
            showUpdateCheckFailedDialog(exception.message)
        }
    }

    /**
     * The single-argument dialog helpers delegate to NautilusOnboardingNavigation. The
     * two-argument overloads further down show dialogs directly on a given FragmentActivity.
     */
    private fun showAppUpdateDialog(type: NautilusAppUpdateType) {
        Plank.d("showAppUpdateDialog")
        NautilusOnboardingNavigation.showAppUpdateDialog(type)
    }

    private fun executeOnboarding() {
        NautilusOnboardingNavigation.startOnboarding()
    }

    private fun showUpdateCheckFailedDialog(errorMessage: String?) {
        NautilusOnboardingNavigation.showUpdateCheckFailedDialog(errorMessage)
    }

    /**
     * This builds the foreground analytics event from the stored launch parameters. A push command
     * is included only for push launches, and a launch URL only for URL-scheme launches. Any other
     * launch type maps to OTHER, and any other running state maps to USUALLY_LAUNCH. The launch
     * parameters are cleared after the event is sent.
     */
    private fun sendMoveAppForegroundEvent() {
        val type = AppSettings.getAppLaunchType()
        val trigger = when (type) {
            AppLaunchType.PUSH_NOTIFICATION -> NautilusBasicAnalyticsEvent.StartupTrigger.PUSH_NOTIFICATION
            AppLaunchType.URL_SCHEME -> NautilusBasicAnalyticsEvent.StartupTrigger.URL_SCHEME
            else -> NautilusBasicAnalyticsEvent.StartupTrigger.OTHER
        }
        val pushId = AppSettings.getAppLaunchPushId()
        val pushTitle = AppSettings.getAppLaunchPushTitle()
        val pushCommand =
            if (type == AppLaunchType.PUSH_NOTIFICATION) AppSettings.getAppLaunchPushCommand() else null
        val launchUrl =
            if (type == AppLaunchType.URL_SCHEME) AppSettings.getAppLaunchUrl()?.toString() else null
        val runningState = AppSettings.getRunningState()
        val state = when (runningState) {
            AppRunningState.INITIAL_LAUNCH -> NautilusBasicAnalyticsEvent.StartupState.INITIAL_LAUNCH
            AppRunningState.VERSION_UP -> NautilusBasicAnalyticsEvent.StartupState.UPGRADED_LAUNCH
            else -> NautilusBasicAnalyticsEvent.StartupState.USUALLY_LAUNCH
        }
        val isStartApp = isStartApp

        NautilusAnalytics.sendEvent(
            NautilusBasicAnalyticsEvent.MoveAppForeground(
                trigger = trigger,
                pushId = pushId,
                pushTitle = pushTitle,
                pushCommand = pushCommand,
                launchUrl = launchUrl,
                state = state,
                isStartApp = isStartApp
            )
        )
        AppSettings.clearAppLaunchParams()
        this.isStartApp = false
    }

    /**
     * Dismissing this dialog also finishes the activity that hosts it. requireActivity throws if
     * the fragment is no longer attached.
     */
    class UpdateFailedDialogFragment : NautilusErrorDialogFragment() {
        override fun dismiss() {
            super.dismiss()
            requireActivity().finish()
        }
    }

    /**
     * When the message is null, the fixed failure text is shown. Otherwise the message is inserted
     * after a colon. The fragment is added under the tag UPDATE_CHECK_FAILED.
     */
    private fun showUpdateCheckFailedDialog(appCompatActivity: FragmentActivity, message: String?) {
        val text =
            if (message == null) "アプリのアップデートチェックに失敗しました\nしばらく経ってからもう一度アプリを起動してください" else "アプリのアップデートチェックに失敗しました:$message\nしばらく経ってからもう一度アプリを起動してください"
        UpdateFailedDialogFragment().buildNautilusErrorDialogFragment(
            "アップデートチェック失敗", text, "アプリを終了する"
        ).show(appCompatActivity.supportFragmentManager, "UPDATE_CHECK_FAILED")
    }

    private fun showAppUpdateDialog(
        appCompatActivity: FragmentActivity,
        appUpdateType: NautilusAppUpdateType
    ) {
        // Only REQUIRED and AVAILABLE show a dialog. Any other update type does nothing.
        when (appUpdateType) {
            NautilusAppUpdateType.REQUIRED -> {
                AppSettings.showUpdateRequiredDialog(appCompatActivity)
            }

            NautilusAppUpdateType.AVAILABLE -> {
                AppSettings.showUpdateAvailableDialog(
                    appCompatActivity,
                    UpdateAvailableDialogListener(appCompatActivity)
                )
            }

            else -> { // no-op
            }
        }
    }

    /**
     * This returns null when no activity is resumed or the tracked one has been cleared.
     */
    fun getCurrentActivity(): Activity? = currentActivity?.get()

    /**
     * The dialog is posted with runOnUiThread so it can be requested from any thread. It cannot be
     * cancelled, and its button only moves the task to the back, so the next activity start shows
     * it again.
     */
    private fun showAppUnavailableDialog(activity: Activity) {
        activity.runOnUiThread {
            AlertDialog.Builder(activity).setTitle(R.string.ma2_app_unavailable_error_dialog_title)
                .setMessage(R.string.ma2_app_unavailable_error_dialog_message)
                .setPositiveButton(R.string.ma2_app_unavailable_error_dialog_button) { dialog, _ ->
                    dialog.dismiss()
                    activity.moveTaskToBack(true)
                }.setCancelable(false).show()
        }
    }

    /**
     * The restricted dialog cannot be cancelled, so the restart callback behind its button is the
     * only way to leave it.
     */
    private fun showAppRestrictedDialog(activity: Activity, callback: () -> Unit) {
        activity.runOnUiThread {
            AlertDialog.Builder(activity).setTitle(R.string.ma2_app_restricted_error_dialog_title)
                .setMessage(R.string.ma2_app_restricted_error_dialog_message)
                .setPositiveButton(R.string.ma2_app_restricted_error_dialog_button) { dialog, _ ->
                    dialog.dismiss()
                    callback()
                }.setCancelable(false).show()
        }
    }
}
