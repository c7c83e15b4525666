/*
 * Tests the application's start-up: SDK initialisation, every outcome of the version check on the
 * splash and on later foregrounds, routing of notification and in-app taps, and the foreground
 * analytics event. VersionServer replaces NautilusVersioning.checkVersion, so a test sets
 * VersionServer.answer before start() and resetVersionServer restores the no-update answer
 * afterwards. Events collects every analytics event into a list that is cleared before each test,
 * and foreground() picks the foreground events out of that list.
 */
package com.seldedex.ma2.app

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.dralevo.view.login.LoginActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.NautilusAnalyticsPlugin
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.appversioning.NautilusVersioning
import com.seldedex.ma2.appversioning.VersioningApiError
import com.seldedex.ma2.messaging.NautilusMessaging
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification_ui.NautilusNotificationUi
import com.seldedex.ma2.notification_ui.view.RemoteMessageForView
import com.seldedex.ma2.shop.view.ShopDetailActivity
import com.seldedex.ma2.view.browser.NautilusWebHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Robolectric shadows a class outside Android only when its package is instrumented, so the
 * versioning package is listed for VersionServer to take effect.
 */
@Config(instrumentedPackages = ["com.seldedex.ma2.appversioning"], shadows = [MAApplicationTest.VersionServer::class])
class MAApplicationTest : AppTest() {

    /** The version check answers what the test says the version server answers (posted, like the SDK). */
    @Implements(NautilusVersioning::class)
    class VersionServer {
        @Implementation
        fun checkVersion(callback: NautilusVersioning.Callback) {
            // Posting defers the callback until the main looper runs, after checkVersion has
            // returned. The answer is read when the post runs, not when it is queued.
            Handler(Looper.getMainLooper()).post { answer(callback) }
        }

        companion object {
            /**
             * Shared by every test in the class, so each test that changes it relies on
             * resetVersionServer to put back the no-update answer.
             */
            var answer: (NautilusVersioning.Callback) -> Unit = { it.onNoUpdateAvailable() }
        }
    }

    /** Records every analytics event (added once per test JVM sandbox). */
    private object Events : NautilusAnalyticsPlugin {
        val sent = CopyOnWriteArrayList<Pair<String, Map<String, Any?>>>()

        /**
         * The object initialises on its first use, which is clearEvents before each test, so the
         * plugin is registered before any app start.
         */
        init {
            NautilusAnalytics.addPlugin(this)
        }

        override fun sendEvent(eventName: String, eventProperties: Map<String, Any?>) {
            // toMap copies the properties, so later changes to the caller's map do not alter the
            // recorded event.
            sent.add(eventName to eventProperties.toMap())
        }
    }

    private val app get() = driver.app as MAApplication
    /**
     * Settles first, then keeps the data URIs of intents sent outside the app, dropping those
     * intents without data.
     */
    private fun opened() = driver.settle().external.mapNotNull { it.data?.toString() }

    /** The [index]th foreground event, without the fields every event has. */
    private fun foreground(index: Int) = Events.sent.filter { it.first == "move app foreground" }[index].second -
        setOf("previous_event", "session_id", "event_datetime", "latitude", "longitude")

    /**
     * Clearing here also makes foreground(0) the first foreground event of this test.
     */
    @Before
    fun clearEvents() = Events.sent.clear()

    /** The version server says "no update" again. */
    @After
    fun resetVersionServer() {
        VersionServer.answer = { it.onNoUpdateAvailable() }
    }

    /**
     * With no intent the launcher starts the app; otherwise the given intent does, always in a
     * freshly started process.
     */
    private fun start(intent: Intent? = null) = driver.startProcess().let { if (intent == null) it.launch() else it.launch(intent) }

    @Test
    fun launcherStartInitialisesTheSdkAndRoutesBeforeOnboardingOpensTheMainScreen() {
        start().until { current is MainActivity }
        assertTrue(app.isInitialized().get())
        assertNotNull(NautilusNotification.deviceToken)
        assertTrue(NautilusWebHelper.javascriptInterfaces.any { it.interfaceName == "AnalyticsInterface" })
        assertTrue(ShadowLog.getLogsForTag("AnalyticsFirebasePlugin").any { "move app foreground" in it.msg })
        // A launcher start reports trigger OTHER with state INITIAL_LAUNCH and is_start_app true.
        assertEquals(mapOf("trigger" to "OTHER", "state" to "INITIAL_LAUNCH", "is_start_app" to true), foreground(0))
        // navigate returns true for a known path; the opened screen shows its argument as text,
        // here stamp_rally_id=4.
        assertTrue(NautilusNavigation.navigate("stamp_rally:4"))
        driver.until { current is StampRallyDetailWithGpsActivity && "stamp_rally_id=4" in texts() }
        assertTrue(NautilusNavigation.navigate("oss_licenses"))
        driver.until { current is OssLicensesMenuActivity && "オープンソースライセンス" in texts() }
    }

    @Test
    fun requiredUpdateOpensTheStoreAndClosesTheApp() {
        VersionServer.answer = { it.onAppUpdateRequired() }
        start().until { "アップデートのお願い" in texts() }
        val splash = driver.current as SplashActivity
        driver.tap("アップデート")
        // Tapping the update button opens the store page for the app's package id and finishes the
        // splash.
        assertEquals("market://details?id=com.seldedex.ma2", opened().last())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun availableUpdateCanWaitAndLaterForegroundsCheckAgainOnTheCurrentScreen() {
        VersionServer.answer = { it.onAppUpdateAvailable() }
        start().until { "アップデートのお知らせ" in texts() }
        // Choosing to wait goes on to MainActivity; the next foreground checks again.
        driver.tap("あとで").until { current is MainActivity }
        VersionServer.answer = { it.onApiProcessFailureCheckAppVersion(VersioningApiError(503, "busy")) }
        // The failed check shows its dialog over MainActivity, with the error's message after the
        // prefix, here busy for the 503 error.
        val main = driver.home().reopen().until { dialog != null }.current
        assertTrue(main is MainActivity)
        assertTrue(driver.texts().any { it.startsWith("アプリのアップデートチェックに失敗しました:busy") })
        driver.tap("アプリを終了する")
        assertTrue(main.isFinishing)
    }

    @Test
    fun failedCheckShowsADialogWhoseDismissalClosesTheSplash() {
        // A failure with an IOException shows the error dialog on the splash itself, and the exit
        // button finishes the splash.
        VersionServer.answer = { it.onFailureCheckAppVersion(IOException("connection reset")) }
        start().until { dialog != null }
        val splash = driver.current as SplashActivity
        assertTrue(driver.texts().any { it.startsWith("アプリのアップデートチェックに失敗しました:connection reset") })
        driver.tap("アプリを終了する")
        assertTrue(splash.isFinishing)
    }

    @Test
    fun networkErrorsGoOnToTheMainScreenAndLeaveForegroundsUnchecked() {
        // An UnknownHostException does not block start-up. Later foregrounds run no check, so even
        // a required-update answer brings no dialog.
        VersionServer.answer = { it.onFailureCheckAppVersion(UnknownHostException("no network")) }
        start().until { current is MainActivity }
        VersionServer.answer = { it.onAppUpdateRequired() }
        driver.home().reopen().settle(500)
        assertNull(driver.dialog)
    }

    @Test
    fun notificationAndInAppTapsRouteByTheirPath() {
        start().until { current is MainActivity }
        val listener = NautilusNotificationUi.listItemOnClickListener!!
        // Each tap goes to the notification list's click listener with push id 7. It returns true
        // for a web URL, pushbox and known routes, and false for a null or unknown path, which
        // leave MainActivity in front.
        fun tap(path: String?) = listener.onClickNotification(RemoteMessageForView(7, "Sale", path))
        assertTrue(tap("https://example.com/sale"))
        assertEquals("https://example.com/sale", opened().last())
        assertTrue(tap("pushbox"))
        assertFalse(tap(null))
        assertFalse(tap("no_such_screen"))
        assertTrue(driver.settle().current is MainActivity)
        assertTrue(tap("shop_detail:5"))
        // The detail screen receives the push id as notificationPushId=7.
        driver.until { current is ShopDetailActivity && "notificationPushId=7" in texts() }.back().until { current is MainActivity }
        assertTrue(tap("individual_coupon:3"))
        // A coupon path while logged out asks for login; Log in opens LoginActivity, and back
        // returns to MainActivity.
        driver.until { dialog != null }.tap("Log in").until { current is LoginActivity }.back().until { current is MainActivity }

        val inApp = NautilusMessaging.transactionListener!!
        inApp.invokeInAppTransition("favorite_coupon")
        // The favourite-coupon transition also asks for login, and No keeps MainActivity in front.
        driver.until { dialog != null }.tap("No")
        assertTrue(driver.current is MainActivity)
        inApp.invokeInAppTransition("shop_detail:6")
        driver.until { current is ShopDetailActivity && "shop_id=6" in texts() }
        inApp.transactUrl(URL("https://example.com/news"))
        assertEquals("https://example.com/news", opened().last())
        // With no screen in front, the URL still opens.
        driver.home()
        inApp.transactUrl(URL("https://example.com/later"))
        assertEquals("https://example.com/later", opened().last())
    }

    @Test
    fun foregroundEventReportsTheLaunchOnceThenPlainForegrounds() {
        // A push launch through provideIntent reports trigger PUSH_NOTIFICATION with the push id,
        // title and command.
        start(app.provideIntent("shop_detail:5", "15", "1", "Sale")).until { current is ShopDetailActivity }
        assertEquals(
            mapOf("trigger" to "PUSH_NOTIFICATION", "push_id" to "15", "push_title" to "Sale", "push_command" to "shop_detail:5",
                "state" to "INITIAL_LAUNCH", "is_start_app" to true),
            foreground(0)
        )
        // Going home and reopening adds a background event and a second foreground event.
        driver.home().reopen()
        assertEquals(listOf("foreground", "background", "foreground"),
            Events.sent.map { it.first }.filter { it.startsWith("move app") }.map { it.removePrefix("move app ") })
        // The second foreground keeps state INITIAL_LAUNCH but has is_start_app false and trigger
        // OTHER, without the push fields.
        assertEquals(mapOf("trigger" to "OTHER", "state" to "INITIAL_LAUNCH", "is_start_app" to false), foreground(1))
    }

    @Test
    fun urlSchemeLaunchIsReportedWithItsUrl() {
        // A URL-scheme launch reports trigger URL_SCHEME with the full URL as launch_url.
        driver.startProcess().openUrl("ma2://shop_detail/9").until { current is ShopDetailActivity }
        assertEquals(
            mapOf("trigger" to "URL_SCHEME", "launch_url" to "ma2://shop_detail/9", "state" to "INITIAL_LAUNCH", "is_start_app" to true),
            foreground(0)
        )
    }
}
