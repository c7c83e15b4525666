/*
 * Tests MainActivity's bottom-navigation shell: which screen each tab shows, how
 * NautilusNavigation paths select tabs or open screens, and the login gates on coupons and
 * campaign links. It also covers the unread badges, commands carried by launch intents, and the
 * location permission flow. Items a test adds to the content, coupon or shop stores are removed in
 * finally blocks, so they do not reach later tests. The tab helpers read the navigation view of
 * the current activity, so they hold only while MainActivity is in front.
 */
package com.seldedex.ma2.app

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import com.dralevo.utils.SekiUtils
import com.dralevo.view.common.FullScreenDialogActivity
import com.dralevo.view.login.LoginActivity
import com.dralevo.view.web.ChromeTabContainerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.content.ContentType
import com.seldedex.ma2.content.NautilusContent
import com.seldedex.ma2.content.view.ContentForView
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.core.location.NautilusLocationProvider
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.CouponType
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.coupon.view.CouponDetailActivity
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.shop.NautilusShop
import com.seldedex.ma2.shop.Shop
import com.seldedex.ma2.shop.view.ShopDetailActivity
import com.seldedex.ma2.view.browser.NautilusWebHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class MainActivityTest : AppTest() {
    /**
     * Looked up on each read, on whichever activity is current.
     */
    private val nav get() = driver.current.findViewById<BottomNavigationView>(R.id.home_navigation)
    private val selectedTab get() = nav.menu.findItem(nav.selectedItemId).title.toString()
    /**
     * The index follows the menu order checked in LaunchTest, so 1 is the contents tab and 2 the
     * coupon tab. A tab with no badge counts as not shown.
     */
    private fun badge(index: Int) = nav.getBadge(nav.menu.getItem(index).itemId)?.isVisible == true
    /**
     * A target that find cannot locate counts as not shown instead of failing the test.
     */
    private fun shows(target: String) = runCatching { driver.find(target) }.isSuccess
    /**
     * Unlike the helper in MAApplicationTest, this one reads the outside intents without settling
     * first.
     */
    private fun opened() = driver.external.mapNotNull { it.data }

    private fun start(intent: Intent? = null) =
        (if (intent == null) driver.launch() else driver.launch(intent)).until { current is MainActivity }

    /**
     * XXX writes the zone offset as +09:00, or as Z at UTC; inHours(-1) is one hour before now,
     * and inHours(1) one hour after.
     */
    private fun inHours(hours: Long) = NautilusZonedDateTime(
        ZonedDateTime.now().plusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))
    )

    @Test
    fun tabsShowTheScreensOfTheirConfigSlotsAndTheReferenceNumberIsSaved() {
        start()
        // Start-up has saved a reference number 12 characters long.
        assertEquals(12, SekiUtils.getReferenceNumber(driver.app).length)
        // The list ends on the top tab, so every tab, the top tab included, is reached by a tap
        // from another tab.
        for ((tab, screen) in listOf("お知らせ記事" to "Contents", "店舗検索" to "Shop search",
            "その他" to "other_functions_recyclerview", "トップ" to "top_unregistered_user_layout")) {
            driver.tap(tab).until { shows(screen) }
            assertEquals(tab, selectedTab)
        }
    }

    @Test
    fun navigateTranslatesMa1PathsSelectsTabsOpensRoutesAndRefusesUnknownPaths() {
        start()
        // The path 'news' opens the contents tab, and 'shop:' opens shop search and selects its
        // tab; an unknown path returns false.
        assertTrue(NautilusNavigation.navigate("news"))
        driver.until { shows("Contents") }
        assertTrue(NautilusNavigation.navigate("shop:"))
        driver.until { shows("Shop search") }
        assertEquals("店舗検索", selectedTab)
        assertFalse(NautilusNavigation.navigate("no_such_screen"))
        assertTrue(NautilusNavigation.navigate("shop_detail:7"))
        driver.until { current is ShopDetailActivity && "shop_id=7" in texts() }
        // A tab path from the screen above the main screen selects the tab below it.
        assertTrue(NautilusNavigation.navigate("home"))
        // Back from the detail screen shows the top tab, which the home path selected while the
        // detail screen was in front.
        driver.back().until { current is MainActivity && shows("top_unregistered_user_layout") }
        assertEquals("トップ", selectedTab)
    }

    @Test
    fun couponTabAsksLoggedOutUsersToLogInAndClearsTheBadgeOnceLoggedIn() {
        // Dated an hour ago, the coupon is enough to light the coupon badge at start.
        val coupon = Coupon(1, CouponType.COMMON, "Spring", inHours(-1))
        NautilusCoupon.addCoupon(coupon)
        try {
            start().until { badge(2) }
            driver.tap("クーポン").until { current is FullScreenDialogActivity && dialog != null }
            // Declining login returns to the top tab without showing the coupon list, and the
            // badge stays lit.
            driver.tap("No").until { current is MainActivity && shows("top_unregistered_user_layout") }
            assertFalse(shows("Coupons"))
            assertTrue(badge(2))
            driver.tap("クーポン").until { dialog != null }.tap("Log in").until { current is LoginActivity }
            driver.logIn()
            // Once logged in, the tab shows the coupon list, the badge clears and a last-shown
            // date is saved.
            driver.tap("クーポン").until { shows("Coupons") }
            assertFalse(badge(2))
            assertNotNull(SekiUtils.getLastDateShowCoupon(driver.app))
        } finally {
            NautilusCoupon.removeCoupon(coupon)
        }
    }

    @Test
    fun badgesCountNewContentsAndCouponsSinceTheyWereLastShown() {
        val old = ContentForView(1, ContentType.COMMON, "Old", inHours(-1))
        // Dated an hour ahead, the new content is later than the moment the contents tab was
        // shown, so it lights the badge again.
        val new = ContentForView(2, ContentType.FAVORITE_SHOP, "New", inHours(1))
        val shopCoupon = Coupon(2, CouponType.SHOP, "Shop", inHours(-1))
        NautilusContent.addContent(old)
        try {
            start().until { badge(1) }
            // No coupon has been added yet, so the coupon badge stays off.
            assertFalse(badge(2))
            driver.tap("お知らせ記事").until { !badge(1) }
            NautilusContent.addContent(new)
            NautilusCoupon.addCoupon(shopCoupon)
            assertTrue(NautilusNavigation.navigate("shop_detail:1"))
            // Leaving a detail screen brings MainActivity back with both badges lit for the items
            // added meanwhile.
            driver.until { current is ShopDetailActivity }.back().until { current is MainActivity && badge(1) && badge(2) }
        } finally {
            NautilusContent.removeContent(old)
            NautilusContent.removeContent(new)
            NautilusCoupon.removeCoupon(shopCoupon)
        }
    }

    @Test
    fun campaignLinksNeedLoginAndAFavouriteShopOtherLinksOpenInCustomTabs() {
        // A campaign link is the resource prefix followed by a suffix.
        val campaign = driver.app.getString(R.string.add_manage_code_url1) + "spring"
        val shop = Shop(3, "Shibuya")
        start()
        NautilusWebHelper.launchUrl(driver.current, campaign)
        driver.until { dialog != null }.tap("Log in").until { current is LoginActivity }
        driver.logIn()
        NautilusWebHelper.launchUrl(driver.current, campaign)
        // While logged in but with no favourite shop, the link offers shop search and nothing is
        // opened outside the app.
        driver.until { dialog != null }.tap("Find a shop").until { shows("Shop search") }
        assertEquals(emptyList<Uri>(), opened())
        NautilusShop.addFavoriteShop(shop)
        try {
            NautilusWebHelper.launchUrl(driver.current, driver.app.getString(R.string.add_manage_code_url2) + "x")
            driver.until { opened().isNotEmpty() }
            // With a favourite shop, the second campaign URL opens outside the app with an id
            // query appended to it.
            assertEquals(driver.app.getString(R.string.add_manage_code_url2) + "x?id=9900000000011", opened().last().toString())
        } finally {
            NautilusShop.removeFavoriteShop(shop)
        }
        // ChromeTabContainerActivity hands its URL outside the app and returns to MainActivity.
        // Without a URL nothing more is opened, so the count stays at 2.
        driver.launch(ChromeTabContainerActivity.createIntent(driver.app, "https://example.com/page")).until { current is MainActivity }
        assertEquals("https://example.com/page", opened().last().toString())
        driver.launch(Intent(driver.app, ChromeTabContainerActivity::class.java)).until { current is MainActivity }
        assertEquals(2, opened().size)
    }

    @Test
    fun launchParametersNavigateOnceAndCouponCommandsNeedLogin() {
        val app = driver.app as MAApplication
        // Pushes opened in earlier tests stay recorded, so counts are measured from this baseline.
        val opens = NautilusNotification.openedPushMessages.size
        driver.launch(app.provideIntent("common_coupon:12", "5", "1", "Sale")).until { current is FullScreenDialogActivity && dialog != null }
        driver.tap("Log in").until { current is LoginActivity }
        driver.logIn()
        // The launch that stopped at the login prompt recorded no push open.
        assertEquals(opens, NautilusNotification.openedPushMessages.size)
        driver.launch(app.provideIntent("common_coupon:12", "5", "1", "Sale")).until { current is CouponDetailActivity }
        assertTrue("coupon_id=12" in driver.texts())
        // The second launch records push 5, type 1, as a notification open, so the count is opens
        // + 1.
        assertEquals(NautilusNotification.PushOpen(5, 1, com.seldedex.ma2.notification.PushOpenType.NOTIFICATION), NautilusNotification.openedPushMessages.last())
        driver.back().until { current is MainActivity }
        driver.launch(app.provideIntent("shop_detail:4", "x", "1", "Sale")).until { current is ShopDetailActivity }
        // The push id 'x' is not a number: the screen still opens, but no open is recorded, so the
        // count stays opens + 1.
        assertEquals(opens + 1, NautilusNotification.openedPushMessages.size)
        // The ma2 URL scheme's path carries the shop id 9 to the detail screen, and back returns
        // to MainActivity.
        driver.openUrl("ma2://shop_detail/9").until { current is ShopDetailActivity && "shop_id=9" in texts() }
        driver.back().settle(500)
        assertTrue(driver.current is MainActivity)
    }

    @Test
    fun locationIsAskedWithThePermissionAndAnsweredOnce() {
        start()
        val answers = mutableListOf<Double?>()
        val callback = object : NautilusLocationProvider.Callback {
            override fun onSuccessUpdateLocation(location: Location) { answers += location.latitude }
            override fun onFailureUpdateLocation() { answers += null }
        }
        driver.answerPermissions(false) // the start's notification prompt: Android asks for one set at a time
        val main = driver.current as MainActivity
        main.requestUpdateUserLocation(callback)
        // Only coarse location is requested. Denying it answers the callback once with failure,
        // recorded as null.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        driver.answerPermissions(false)
        assertEquals(listOf<Double?>(null), answers)

        // With a location set and the permission granted, the callback gets the latitude once, so
        // after both requests the list holds exactly null and 35.68.
        driver.locate(35.68, 139.76)
        main.requestUpdateUserLocation(callback)
        driver.answerPermissions(true)
        assertEquals(listOf(null, 35.68), answers)
    }
}
