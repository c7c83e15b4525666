/*
 * Robolectric tests of the Top screen: each test launches MainActivity through driver from
 * AppTest, waits with until for a state, then checks views, the intents in driver.external, log
 * lines and stored flags, while logins and API calls go to the SekiApiServer in server. loginAs
 * must start from the logged-out Top, and reopenTop leaves for the notification list and returns
 * so Top resumes and asks the server again. Coupons, banners and messages go into shared
 * singletons before launch and are taken out in finally blocks, so a failing test leaves nothing
 * behind; two tests swap or restart server.
 */
package com.seldedex.ma2.view

import android.content.Intent
import android.graphics.LightingColorFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dralevo.stub.server.SekiApiServer
import com.dralevo.utils.ManageCodeUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.common.FullScreenDialogActivity
import com.dralevo.view.login.LoginActivity
import com.dralevo.view.selectcard.SelectCardOrNoCardActivity
import com.dralevo.view.top.TopCouponAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.ma2.AppDriver
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
import com.seldedex.ma2.startSekiServer
import com.seldedex.ma2.ad.ArutanaAdManager
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.banner.Banner
import com.seldedex.ma2.banner.NautilusBanner
import com.seldedex.ma2.banner.NautilusBannerAppLink
import com.seldedex.ma2.banner.NautilusBannerWebLink
import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.CouponImage
import com.seldedex.ma2.coupon.CouponType
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.coupon.view.CouponDetailActivity
import com.seldedex.ma2.coupon.view.FavoriteCouponListActivity
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusNotificationHandler
import com.seldedex.ma2.notification.NautilusRemoteMessage
import com.seldedex.ma2.notification_ui.view.NautilusNotificationListPagerActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO

class TopFragmentTest : AppTest() {
    private val app get() = driver.app
    /**
     * Card number of the member who logs in as 09012345678, as the manage-code checks assert; the
     * screen shows it grouped 4-4-4-1 as 9900 0000 0001 1.
     */
    private val card = "9900000000011"

    private fun <T : View> view(id: Int): T = driver.current.findViewById(id)
    /**
     * False both for a view missing from the current activity and for one that isShown rejects, so
     * it can be polled in until while screens change.
     */
    private fun shown(id: Int) = driver.current.findViewById<View>(id)?.isShown == true
    private fun text(id: Int) = view<TextView>(id).text.toString()
    /**
     * Read again on every access, so until { point == ... } sees updates; when the point is
     * unavailable the text is "--".
     */
    private val point get() = text(R.id.top_member_possession_point)

    /** Logs in from the logged-out Top through the login screen; back on Top with the member card. */
    private fun loginAs(loginId: String, password: String): AppDriver = driver
        .until { current is MainActivity && shown(R.id.top_unregistered_user_layout) }
        .tap("top_unregistered_registered_user_login_button").until { current is LoginActivity }.logIn(loginId, password)

    /** Leaves Top for the notification list and comes back, so Top resumes. */
    private fun reopenTop(): AppDriver = driver.tap("top_notification_button")
        .until { current is NautilusNotificationListPagerActivity }.back().until { current is MainActivity }

    /**
     * Compares constant states because getDrawable gives a new Drawable on each call, while
     * drawables of one resource share a constant state; a null image expects the card view to have
     * no drawable at all.
     */
    private fun assertCard(image: Int?, rank: String) {
        assertEquals(image?.let { ContextCompat.getDrawable(app, it)!!.constantState },
            view<ImageView>(R.id.top_member_card_image).drawable?.constantState)
        assertEquals(rank, text(R.id.top_member_rank_text))
    }

    @Test
    fun loggedOutTopShowsTheGreyCardAndItsButtons() {
        // Without a login Top shows only the unregistered layout; the member layout and the
        // progress overlay must both stay hidden.
        driver.launch().until { shown(R.id.top_unregistered_user_layout) }
        assertFalse(shown(R.id.top_member_layout) || shown(R.id.progress_layout))
        // The unregistered card is tinted grey through a LightingColorFilter on its ImageView.
        assertTrue(view<ImageView>(R.id.top_unregistered_card_image).colorFilter is LightingColorFilter)
        driver.tap("top_unregistered_registered_user_rakuten_button")
        // last picks the newest ACTION_VIEW intent, since driver.external may also hold earlier
        // ones.
        assertEquals("https://finance.jp.rakuten-static.com/rpay/app/link/pp-home/index.html",
            driver.external.last { it.action == Intent.ACTION_VIEW }.dataString)
        // Both entry points are checked: registering leads to the card choice screen, and after
        // back the login button leads to LoginActivity.
        driver.tap("top_unregistered_first_user_register_button").until { current is SelectCardOrNoCardActivity }
        driver.back().until { current is MainActivity }
            .tap("top_unregistered_registered_user_login_button").until { current is LoginActivity }
    }

    @Test
    fun loggedInTopShowsCardPointClockBarcodeAndSendsTheTopPageEvent() {
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        // calls is a shared record; clearing it first means the order checked at the end reflects
        // this launch only.
        ArutanaAdManager.calls.clear()
        driver.launch()
        // Waiting for both the point and the end of progress makes sure card info and point have
        // both been answered.
        loginAs("09012345678", "pass1234").until { point == "1200" && !shown(R.id.progress_layout) }
        assertCard(R.drawable.card_general, app.getString(R.string.home_member_rank_general))
        assertEquals("9900 0000 0001 1", text(R.id.top_member_barcode_number))
        // No favourite coupons are seeded here, so the favourite section stays hidden.
        assertFalse(shown(R.id.top_member_favorite_coupon_layout))
        val barcode = view<ImageView>(R.id.top_member_barcode_image)
        assertTrue(barcode.drawable is BitmapDrawable && SekiUtils.getBarcodeBitmap(app) != null)
        val time = text(R.id.top_member_current_date_time)
        // The shown time is passed as the failure message.
        assertTrue(time, time.matches(Regex("""\d{4}/\d\d/\d\d \d\d:\d\d:\d\d""")))
        // The test waits until the shown time changes, so a clock that is set only once fails
        // here.
        driver.until { text(R.id.top_member_current_date_time) != time }
        // Each resume starts the clock again, one at a time.
        val clocks = { Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") && it.isAlive } }
        val running = clocks()
        // Each resume may start a timer; the count must fall back to at most its earlier value,
        // which holds only if the previous timer stops, otherwise it grows by one per resume and
        // the until never passes.
        repeat(2) { reopenTop().until { !shown(R.id.progress_layout) } }
        driver.until { clocks() <= running }

        // Tapping the barcode sets full window brightness (1f); the main looper clock is then
        // advanced by hand: still 1f at 4400 ms, back to BRIGHTNESS_OVERRIDE_NONE by 4600 ms, so
        // the reset runs between those marks.
        barcode.performClick()
        assertEquals(1f, driver.current.window.attributes.screenBrightness)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400))
        assertEquals(1f, driver.current.window.attributes.screenBrightness)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, driver.current.window.attributes.screenBrightness)

        driver.tap("top_member_rakuten_button")
        assertEquals("https://r10.to/dralevo_aid", driver.external.last().dataString)
        // The page event is read back from the log by its tag; member type 0 goes with the general
        // card asserted above.
        val event = ShadowLog.getLogsForTag("Amplitude").last { "track show top page" in it.msg }.msg
        assertTrue(event, "UserID=$card" in event && "会員種別=0" in event)
        // The top page event comes back as an undisplayed in-app message: interstitial, then video.
        val calls = ArutanaAdManager.calls.toList()
        // toList copies the record before the checks; showVideo must be the call right after
        // showInterstitial.
        assertTrue(calls.toString(), "showBanner:${R.id.arutana_ad_container}" in calls &&
            calls.indexOf("showVideo") == calls.indexOf("showInterstitial") + 1)
    }

    @Test
    fun customerTypeChoosesCardAndRankAndPoint506ShowsItsDetail() {
        driver.launch()
        // This member's point request answers HTTP 506, so an error dialog appears and is
        // dismissed with OK; the card still follows the customer type while the point falls back
        // to "--".
        loginAs("08011112222", "pass3456").until { "現在ポイント情報を取得できません。" in texts() }.tap("OK")
        assertEquals("--", point)
        assertCard(R.drawable.card_senior, app.getString(R.string.home_member_rank_senior))
        // After logging out through SekiUtils, reopenTop resumes Top so it shows the unregistered
        // layout that loginAs waits for.
        SekiUtils.logout(app)
        reopenTop()
        loginAs("hanako@example.com", "pass2345").until { point == "350" }
        assertCard(R.drawable.card_employee, app.getString(R.string.home_member_rank_employee))
        SekiUtils.logout(app)
        reopenTop()
        loginAs("07033334444", "pass5678").until { point == "10" }
        // A customer type that matches no card gives no card image and an empty rank text.
        assertCard(null, "")
    }

    @Test
    fun expiredTokenIsRefreshedAndRetriedAndARefusedRefreshLogsOut() {
        // The default server is replaced by one whose tokens last 3 s; sleeping 3.1 s makes the
        // stored access token expired, so the next resume must refresh it.
        server.stop()
        server = startSekiServer(SekiApiServer(tokenLifetimeMillis = 3000))
        driver.launch()
        loginAs("09012345678", "pass1234").until { point == "1200" }
        val tokens = SekiUtils.getAccessToken(app) to SekiUtils.getRefreshToken(app)
        Thread.sleep(3100)
        // The refresh replaces both tokens, and the member layout and point come back with no
        // dialog.
        reopenTop().until { SekiUtils.getAccessToken(app) != tokens.first && !shown(R.id.progress_layout) }
        assertTrue(SekiUtils.getRefreshToken(app) != tokens.second && shown(R.id.top_member_layout) && point == "1200")
        assertNull(driver.dialog)

        // A restarted server knows none of the tokens: card/info answers "3" and the refresh is refused (403).
        server.stop()
        server = startSekiServer()
        reopenTop().until { app.getString(R.string.error_token_expired) in texts() }
        // After the refused refresh the app is logged out; OK leads to login, and back returns to
        // the logged-out Top.
        assertFalse(SekiUtils.isLogin(app))
        driver.tap("OK").until { current is LoginActivity }
        driver.back().until { current is MainActivity && shown(R.id.top_unregistered_user_layout) }
    }

    @Test
    fun transportErrorKeepsTheCardAndAWithdrawnMemberIsLoggedOut() {
        driver.launch()
        loginAs("09012345678", "pass1234").until { point == "1200" }
        // With the server stopped the request fails to connect, giving the common API error; the
        // member layout and barcode number stay from the earlier load.
        server.stop()
        reopenTop().until { app.getString(R.string.error_common_api) in texts() }
        assertTrue(shown(R.id.top_member_layout) && text(R.id.top_member_barcode_number) == "9900 0000 0001 1")
        driver.tap("OK")

        // startSekiServer gets the same instance, so its members and issued tokens survive the
        // restart and the login stays valid.
        startSekiServer(server)
        // withdraw marks the card deleted, so the next authorised request answers 403 with status
        // 5 and the app logs out after showing that message.
        server.withdraw(card)
        reopenTop().until { "退会済みの会員です。" in texts() }
        assertFalse(SekiUtils.isLogin(app))
        driver.tap("OK").until { shown(R.id.top_unregistered_user_layout) && !shown(R.id.top_member_layout) }
    }

    @Test
    fun favouriteCouponsShowTitleImageAndUseStatusAndOpenTheirScreens() {
        // A real 8x8 PNG in the cache dir gives the first coupon an image to load by file URI.
        val image = File(app.cacheDir, "coupon.png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        // Times relative to now in ISO offset form, so the use status does not depend on when the
        // test runs.
        fun at(minutes: Long) = NautilusZonedDateTime(ZonedDateTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")))
        // Coupon 2 was used 40 minutes ago and stays valid 30 minutes after use, so its window
        // ended 10 minutes ago and it must show the used overlay; coupon 3 is not a favourite and
        // must not be listed.
        val coupons = listOf(
            Coupon(1, CouponType.COMMON, "Coffee 10% off", at(-60), couponImages = listOf(CouponImage(image.toURI().toString())), isFavorite = true),
            Coupon(2, CouponType.COMMON, "Free donut", at(-60), couponUseDateTime = at(-40), validMinutesAfterUse = 30, isFavorite = true),
            Coupon(3, CouponType.COMMON, "Not a favourite", at(-60)))
        // NautilusCoupon is shared state; the finally block removes these coupons even when an
        // assertion fails.
        coupons.forEach { NautilusCoupon.addCoupon(it) }
        try {
            driver.launch()
            // Exactly two cells proves the non-favourite is left out.
            loginAs("09012345678", "pass1234").until { view<RecyclerView>(R.id.top_member_favorite_coupon_recyclerview).childCount == 2 }
            val cells = view<RecyclerView>(R.id.top_member_favorite_coupon_recyclerview).let { r -> (0..1).map { r.getChildAt(it) } }
            assertEquals(listOf("Coffee 10% off", "Free donut"), cells.map { it.findViewById<TextView>(R.id.top_coupon_content_title).text.toString() })
            // The image loads asynchronously, so the test waits for the bitmap.
            driver.until { cells[0].findViewById<ImageView>(R.id.top_coupon_content_image).drawable is BitmapDrawable }
            assertEquals(listOf(false, true), cells.map { it.findViewById<View>(R.id.top_coupon_overlay).isShown })
            assertEquals(ContextCompat.getDrawable(app, R.drawable.ma_coupon_list_cell_overlay_used)!!.constantState,
                cells[1].findViewById<ImageView>(R.id.top_coupon_overlay).drawable.constantState)

            driver.tap("Coffee 10% off").until { current is CouponDetailActivity }
            // The detail screen receives id 1, the id of the tapped coupon.
            assertEquals(1, driver.current.intent.getIntExtra(CouponDetailActivity.EXTRA_COUPON_ID, 0))
            driver.back().until { current is MainActivity && shown(R.id.top_member_favorite_coupon_see_more) }
                .tap("top_member_favorite_coupon_see_more").until { current is FavoriteCouponListActivity }
        } finally {
            coupons.forEach { NautilusCoupon.removeCoupon(it) }
        }
    }

    @Test
    fun aCellBoundAgainShowsOnlyItsNewCouponsImage() {
        val published = NautilusZonedDateTime(ZonedDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")))
        // png returns the bytes of a PNG of the given size; whether width exceeds height later
        // tells the two images apart.
        fun png(width: Int, height: Int) = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // The first coupon's upright image comes from a slow server; the second's wide one is at hand.
        val slow = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            // Each request waits 1 s, then sends an 8x16 PNG, taller than wide.
            createContext("/") { Thread.sleep(1000); val bytes = png(8, 16); it.sendResponseHeaders(200, bytes.size.toLong()); it.responseBody.use { out -> out.write(bytes) } }
            start()
        }
        val wide = File(app.cacheDir, "wide.png").apply { writeBytes(png(16, 8)) }
        try {
            driver.launch()
            // The adapter is used directly, outside any RecyclerView, so one holder can be bound
            // twice the way scrolling would.
            val adapter = TopCouponAdapter(driver.current, couponList = listOf(
                Coupon(1, CouponType.COMMON, "Slow", published, couponImages = listOf(CouponImage("http://localhost:${slow.address.port}/upright.png"))),
                Coupon(2, CouponType.COMMON, "At hand", published, couponImages = listOf(CouponImage(wide.toURI().toString())))))
            val holder = adapter.onCreateViewHolder(FrameLayout(driver.current), 0)
            adapter.onBindViewHolder(holder, 0)
            // Binding coupon 1 starts the slow load; binding coupon 2 into the same holder at once
            // means the late upright image must not be shown.
            adapter.onBindViewHolder(holder, 1)
            // settle(2000) gives the 1 s response time to arrive after the wide image is shown; a
            // wide drawable afterwards means the stale result did not replace it.
            driver.until { holder.couponImage.drawable is BitmapDrawable }.settle(2000)
            holder.couponImage.drawable.let { assertTrue(it.intrinsicWidth > it.intrinsicHeight) }
        } finally {
            slow.stop(0)
        }
    }

    @Test
    fun bellBadgeShowsNewMessagesAndBannersLeadWhereTheyPoint() {
        val message = NautilusRemoteMessage(901, 1, "Sale", "Sale today", null)
        // A message delivered through the handler counts as unseen, which shows the bell badge.
        NautilusNotificationHandler.onMessageReceived(app, message)
        NautilusBanner.setBanners(listOf(
            Banner(1, "Banner web", NautilusBannerWebLink("https://example.com/news")),
            Banner(2, "Banner coupons", NautilusBannerAppLink("common_coupon")),
            Banner(3, "Banner shops", NautilusBannerAppLink("shop_search"))))
        try {
            driver.launch().until { shown(R.id.top_notification_btn_badge) }
            // Seen messages are older than the time the list was last shown.
            reopenTop().until { !shown(R.id.top_notification_btn_badge) }

            driver.tap("Banner web")
            val tab = driver.external.last()
            // A web banner opens as a custom tab: the intent carries the URL and the
            // CustomTabsIntent session extra.
            assertTrue(tab.dataString == "https://example.com/news" && tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
            // A coupon path while logged out asks to log in.
            driver.tap("Banner coupons").until { current is FullScreenDialogActivity }
            // Declining with No returns to Top; the shop path then switches the bottom navigation
            // to the shop-search tab, checked by the selected item's title.
            driver.tap("No").until { current is MainActivity }.tap("Banner shops")
            val tabs = view<BottomNavigationView>(R.id.home_navigation)
            assertEquals("店舗検索", tabs.menu.findItem(tabs.selectedItemId).title)
        } finally {
            NautilusBanner.setBanners(emptyList())
            NautilusNotification.removeRemoteMessage(message)
        }
    }

    @Test
    fun manageCodeIsSentWhenNewOrUnregisteredAndSkippedWhenUnchanged() {
        driver.launch()
        loginAs("09012345678", "pass1234")
        // ManageCodeUtil holds the stored code and two flags, registered and registered with push
        // target; passing false to a flag method clears it.
        val codes = ManageCodeUtil(app)
        // The test waits for the push-target flag because it is set only after the login finishes.
        driver.until { codes.isManageCodeRegisteredWithPushTarget() }
        assertTrue(codes.getManageCode() == card && codes.isManageCodeRegistered())
        val user = NautilusIdentify.getCurrentUser()!!
        assertEquals(card, user.manageCode)
        // The push target is the current user's pId.
        assertEquals(RegistrationTarget.PId(user.pId), NautilusNotification.pushTarget)

        // Unchanged and registered: only a push target whose registration failed is registered again.
        codes.isManageCodeRegisteredWithPushTarget(false)
        reopenTop().until { codes.isManageCodeRegisteredWithPushTarget() }
        // Another card's code is replaced; an unregistered one is sent again.
        codes.setManageCode("9900000000028")
        reopenTop().until { codes.getManageCode() == card && codes.isManageCodeRegisteredWithPushTarget() }
        // Clearing both flags makes the unchanged code count as unregistered, so the next resume
        // sends it again and sets both.
        codes.isManageCodeRegistered(false)
        codes.isManageCodeRegisteredWithPushTarget(false)
        reopenTop().until { codes.isManageCodeRegistered() && codes.isManageCodeRegisteredWithPushTarget() }
    }
}
