/*
 * Connects the SDK's path-based navigation to this app's screens. addRoutesFromNautilus registers
 * one NautilusScreenHandler per CoreAppNavigation path, and the SDK later asks that handler for a
 * tab fragment, an intent or a nav-graph destination. Each handler holds an optional fragment
 * class and an intent factory that reads the path's parameters; a factory that returns null means
 * the path opens nothing. The parameters travel on as fragment arguments or string extras, so a
 * screen gets values such as a push id without each factory copying them.
 */
package com.seldedex.ma2.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.content.ContentType
import com.seldedex.ma2.content.view.ContentDetailActivity
import com.seldedex.ma2.content.view.ContentListActivity
import com.seldedex.ma2.content.view.ContentListFragment
import com.seldedex.ma2.content.view.FavoriteContentListActivity
import com.seldedex.ma2.coupon.CouponType
import com.seldedex.ma2.coupon.view.CouponDetailActivity
import com.seldedex.ma2.coupon.view.CouponListActivity
import com.seldedex.ma2.coupon.view.CouponListFragment
import com.seldedex.ma2.coupon.view.FavoriteCouponListActivity
import com.seldedex.ma2.lottery_ui.view.LotteryListActivity
import com.seldedex.ma2.notification_ui.view.NautilusNotificationListPagerActivity
import com.seldedex.ma2.shop.view.FavoriteShopListActivity
import com.seldedex.ma2.shop.view.ShopDetailActivity
import com.seldedex.ma2.shop.view.ShopListActivity
import com.seldedex.ma2.shop.view.ShopSearchActivity
import com.seldedex.ma2.shop.view.ShopSearchFragment
import com.seldedex.ma2.stamp_rally_ui.NautilusStampRallyScreenType
import com.seldedex.ma2.stamp_rally_ui.NautilusStampRallyUI
import com.seldedex.ma2.stamp_ui.NautilusStampCardScreenType
import com.seldedex.ma2.stamp_ui.NautilusStampCardUI
import com.seldedex.ma2.tools.logging.Plank
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserOption
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserSetting
import kotlin.reflect.KClass

/**
 * A route to an SDK screen: a tab fragment when the screen can be a tab, and the intent of its own
 * screen. The route's extra parameters (such as a push id) go along as string extras.
 */
private class NautilusScreenHandler(
    private val fragment: KClass<out Fragment>?,
    private val intent: (Context, Map<String, String>) -> Intent?,
) : NautilusNavigation.Handler {
    /**
     * Creates the fragment by reflection through its no-argument constructor, so every tab
     * fragment class needs one. Each parameter is passed as a string argument. With no fragment
     * class the result is null.
     */
    override fun createFragment(parameters: Map<String, String>): Fragment? =
        fragment?.java?.getDeclaredConstructor()?.newInstance()?.apply { arguments = bundleOf(*parameters.toList().toTypedArray()) }

    override fun createIntent(context: Context, parameters: Map<String, String>): Intent? =
        intent(context, parameters)?.apply {
            // Extras the factory already set take priority. For parameters {coupon_id=12,
            // push_id=5}, push_id is always added, while coupon_id is added only if the factory
            // put no extra under that key. An intent with no extras yet takes every parameter.
            parameters.forEach { (key, value) -> if (extras?.containsKey(key) != true) putExtra(key, value) }
        }

    override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, @IdRes destId: Int) {
        // Without a tab fragment, the error is logged and no destination is added, so destId stays
        // missing from the graph.
        val fragmentClass = fragment ?: return Plank.e("no tab fragment for destination $destId")
        navGraphBuilder.destination(
            FragmentNavigatorDestinationBuilder(
                navGraphBuilder.provider.getNavigator(FragmentNavigator::class.java), destId, fragmentClass,
            ),
        )
    }
}

/**
 * Registers a route for each CoreAppNavigation screen that the SDK has. Detail routes read their id
 * from the path (e.g. "common_coupon:12"); a path whose id isn't a number opens nothing. Redirect
 * keys, campaigns, questionnaires and L-ALERT have no SDK screen here, so they get no route.
 */
fun addRoutesFromNautilus() {
    // fragment defaults to null, so only the routes that pass a fragment class can become tabs.
    fun route(navigation: CoreAppNavigation, fragment: KClass<out Fragment>? = null, intent: (Context, Map<String, String>) -> Intent?) =
        NautilusNavigation.register(navigation.path, NautilusScreenHandler(fragment, intent))
    // The factory ignores the parameters, but they still arrive as extras through createIntent.
    fun screen(navigation: CoreAppNavigation, activity: Class<*>) = route(navigation) { c, _ -> Intent(c, activity) }
    // Returns null when the key is absent, empty, not a number or beyond Int. For example, "12"
    // gives 12 and "12a" gives null, and a null makes the detail routes open nothing.
    fun id(parameters: Map<String, String>, key: String) = parameters[key]?.toIntOrNull()
    fun coupon(navigation: CoreAppNavigation, type: CouponType) =
        route(navigation) { c, p -> id(p, "coupon_id")?.let { CouponDetailActivity.createIntent(c, it, type) } }
    fun content(navigation: CoreAppNavigation, type: ContentType) =
        route(navigation) { c, p -> id(p, "content_id")?.let { ContentDetailActivity.createIntent(c, it, type) } }

    // Only web pages open in the in-app browser; any other unknown path is left unhandled.
    route(CoreAppNavigation.URL) { c, p ->
        p["url"]?.takeIf { URLUtil.isNetworkUrl(it) }?.let {
            // isNetworkUrl passes only http and https, so a "mailto:" or "tel:" url yields no
            // intent. A page that passes opens with default browser settings and a null option.
            NautilusInAppBrowserActivity.createIntentForWebPage(c, Uri.parse(it), NautilusInAppBrowserSetting(), NautilusInAppBrowserOption(null))
        }
    }
    route(CoreAppNavigation.COUPON_LIST, CouponListFragment::class) { c, _ -> Intent(c, CouponListActivity::class.java) }
    coupon(CoreAppNavigation.COUPON_DETAIL, CouponType.COMMON)
    coupon(CoreAppNavigation.PERSONALIZED_COUPON_DETAIL, CouponType.PERSONALIZED)
    coupon(CoreAppNavigation.SHOP_COUPON_DETAIL, CouponType.SHOP)
    coupon(CoreAppNavigation.PRIZE_COUPON_DETAIL, CouponType.PRIZE)
    route(CoreAppNavigation.FAVORITE_COUPON_LIST) { c, _ -> FavoriteCouponListActivity.createIntent(c) }
    route(CoreAppNavigation.SHOP_SEARCH, ShopSearchFragment::class) { c, _ -> Intent(c, ShopSearchActivity::class.java) }
    route(CoreAppNavigation.SHOP_DETAIL) { c, p -> id(p, "shop_id")?.let { ShopDetailActivity.createIntent(c, it) } }
    screen(CoreAppNavigation.FAVORITE_SHOP, FavoriteShopListActivity::class.java)
    screen(CoreAppNavigation.SHOP_LIST, ShopListActivity::class.java)
    route(CoreAppNavigation.CONTENT_LIST, ContentListFragment::class) { c, _ -> Intent(c, ContentListActivity::class.java) }
    content(CoreAppNavigation.COMMON_CONTENT_DETAIL, ContentType.COMMON)
    // The path names and the ContentType names differ: the personalized path maps to PRIVATE and
    // the shop path maps to FAVORITE_SHOP.
    content(CoreAppNavigation.PERSONALIZED_CONTENT_DETAIL, ContentType.PRIVATE)
    content(CoreAppNavigation.SHOP_CONTENT_DETAIL, ContentType.FAVORITE_SHOP)
    screen(CoreAppNavigation.FAVORITE_CONTENT_LIST, FavoriteContentListActivity::class.java)
    screen(CoreAppNavigation.NOTIFICATION_LIST, NautilusNotificationListPagerActivity::class.java)
    screen(CoreAppNavigation.LOTTERY_LIST, LotteryListActivity::class.java)
    // Goes through CoreAppIntentCreatorDispatcher, so this route and MainActivity open the same
    // lottery screen. A non-numeric lottery_id opens nothing.
    route(CoreAppNavigation.LOTTERY_DETAIL) { c, p ->
        id(p, "lottery_id")?.let { CoreAppIntentCreatorDispatcher.createLotteryDetailActivityIntent(c, it) }
    }
    // Stamp screens open the activity the app registered for their type (see MAApplication).
    route(CoreAppNavigation.STAMP_LIST) { c, _ -> NautilusStampCardUI.router.createIntent(c, NautilusStampCardScreenType.STAMP_CARD_LIST) }
    // Detail types pass every parameter to the router. Unlike the coupon, shop and content routes,
    // nothing here checks an id first.
    route(CoreAppNavigation.STAMP_DETAIL) { c, p -> NautilusStampCardUI.router.createIntent(c, NautilusStampCardScreenType.STAMP_CARD_DETAIL, p) }
    route(CoreAppNavigation.STAMP_RALLY_LIST) { c, _ -> NautilusStampRallyUI.router.createIntent(c, NautilusStampRallyScreenType.STAMP_RALLY_LIST) }
    route(CoreAppNavigation.STAMP_RALLY_DETAIL) { c, p -> NautilusStampRallyUI.router.createIntent(c, NautilusStampRallyScreenType.STAMP_RALLY_DETAIL, p) }
    screen(CoreAppNavigation.OSS_LICENSES, OssLicensesMenuActivity::class.java)
}
