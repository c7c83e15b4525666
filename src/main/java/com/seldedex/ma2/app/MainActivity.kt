/*
 * Runs the app's main screen: a bottom navigation bar and a navigation graph whose tabs (up to
 * six) are built at runtime from NautilusConfig keys, plus handling for launch URL schemes and
 * push notifications, new-item badges, campaign URL routing and coarse location lookups for
 * NautilusLocationProvider. onCreate builds the tabs and graph, parses the launch extras into
 * launchedParams, installs a URL handler and requests notification permission. onResume consumes
 * launchedParams once, navigating and reporting the push open, then recounts new content and
 * coupons on a background thread to set the tab badges. Tab index, destination id and config key
 * share the numbering 1 to 6, so destId, tabIndex and the tabBarItem readers must stay in step,
 * and navigate selects the tab whose configured screen matches a path.
 */
package com.seldedex.ma2.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.seldedex.ma2.R
import com.seldedex.ma2.appnavigation.NautilusBottomNavigationViewHost
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.apputil.LaunchedParams
import com.seldedex.ma2.apputil.PermitNotificationRequest
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.content.ContentApiError
import com.seldedex.ma2.content.NautilusContent
import com.seldedex.ma2.content.view.ContentDetailActivityIntentCreator
import com.seldedex.ma2.content.view.ContentForView
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.NautilusApplicationInterface
import com.seldedex.ma2.core.location.NautilusLocationProvider
import com.seldedex.ma2.coupon.CouponApiError
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.databinding.ActivityMainBinding
import com.seldedex.ma2.identify.IdentifyApiError
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.lottery_ui.view.NautilusLotteryDetailActivityIntentCreator
import com.seldedex.ma2.navigation.CoreAppIntentCreatorDispatcher
import com.seldedex.ma2.navigation.CoreAppNavigation
import com.seldedex.ma2.navigation.MA1CompatibleNavigation
import com.seldedex.ma2.notification.NautilusMessagingWorkerManager
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusNotificationHandler
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.notification.PushOpenType
import com.seldedex.ma2.shop.NautilusFavoriteShopSortOrder
import com.seldedex.ma2.shop.NautilusShop
import com.seldedex.ma2.shop.Shop
import com.seldedex.ma2.shop.ShopApiError
import com.seldedex.ma2.tools.logging.Plank
import com.seldedex.ma2.util.imaging.ImagingUtil
import com.seldedex.ma2.view.browser.NautilusUrlHandler
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType
import com.dralevo.utils.DialogUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.common.FullScreenDialogActivity
import com.dralevo.view.login.LoginActivity
import com.dralevo.view.web.ChromeTabContainerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import java.util.Date
import java.util.concurrent.CountDownLatch

/**
 * PermissionsDispatcher generates requestLocationWithPermissionCheck and the two-argument
 * onRequestPermissionsResult used below, and they route to the annotated location methods.
 */
@RuntimePermissions
class MainActivity : AppCompatActivity(), NautilusLocationProvider, ContentDetailActivityIntentCreator, NautilusLotteryDetailActivityIntentCreator, NautilusBottomNavigationViewHost {

    companion object {
        private const val TAG = "MainActivity"

        /**
         * Checked in activityResultLauncher: a dialog activity that finishes with this code makes
         * this activity open LoginActivity.
         */
        const val RESULT_SHOW_LOGIN = 10001  // ログイン画面を表示する結果コード

        fun createIntent(context: Context): Intent =
            Intent(context, MainActivity::class.java)
    }

    private lateinit var binding: ActivityMainBinding

    /**
     * Fixed ids for the graph built in code; the dest ids are also used as menu item ids, which is
     * how setupWithNavController matches a tapped item to its destination.
     */
    object nav_graph {
        const val id = 1
        object dest {
            const val tab1 = 2
            const val tab2 = 3
            const val tab3 = 4
            const val tab4 = 5
            const val tab5 = 6
            const val tab6 = 7
        }
    }

    /**
     * Maps tab position to destination id, e.g. 3 gives 4; any index outside 1 to 6 gives null,
     * which ends the building loops.
     */
    private fun destId(index: Int): Int? = when (index) {
        1 -> nav_graph.dest.tab1
        2 -> nav_graph.dest.tab2
        3 -> nav_graph.dest.tab3
        4 -> nav_graph.dest.tab4
        5 -> nav_graph.dest.tab5
        6 -> nav_graph.dest.tab6
        else -> null
    }

    /**
     * Inverse of destId, e.g. destination id 7 gives tab 6; the graph's own id 1 and any unknown
     * id give null, so navigate skips those nodes.
     */
    private fun tabIndex(destId: Int): Int? = when (destId) {
        nav_graph.dest.tab1 -> 1
        nav_graph.dest.tab2 -> 2
        nav_graph.dest.tab3 -> 3
        nav_graph.dest.tab4 -> 4
        nav_graph.dest.tab5 -> 5
        nav_graph.dest.tab6 -> 6
        else -> null
    }

    /**
     * Builds the menu items and the navigation graph in two separate passes over indices 1 to 6,
     * hooks menu clicks to the graph, and adds a destination listener for the coupon and content
     * tab side effects.
     */
    private fun setUpBottomNavigation(bottomNavigation: BottomNavigationView) {
        // bottom navigation設定
        bottomNavigation.itemTextColor = getColorStateList(R.color.bottom_navigation_color)
        bottomNavigation.itemIconTintList = getColorStateList(R.color.bottom_navigation_color)

        // メニューをクリア
        val menu = bottomNavigation.menu
        // Removes any items that come from the layout's menu resource, so only configured tabs
        // remain.
        menu.clear()

        // メニューを追加
        for (index in 1..6) {
            // The loop stops at the first tab whose title or image is null or whose destination is
            // missing, or whose title and image are both blank, so tabs must be configured
            // contiguously from 1; keys for 1, 2 and 4 yield only two items.
            val itemTitle = tabBarItemTitle(index) ?: break
            val itemImage = tabBarItemImage(index) ?: break
            val itemSelectedImage = tabBarItemSelectedImage(index)
            val itemDestId = destId(index) ?: break
            if (itemTitle.isBlank() && itemImage.isBlank()) {
                break
            }
            // The item id is the destination id so the menu and graph line up; every item has
            // order 0, so they keep insertion order.
            val item = menu.add(0, itemDestId, 0, itemTitle)
            val drawable = ImagingUtil.getDrawableFromConfig(this, R.drawable::class.java, itemImage, R.drawable.ma2_push_notification_icon_small)
            // A StateListDrawable is built only when a non-blank selected image resolves to a
            // drawable; null, blank or unresolved selected images leave the plain image for both
            // states.
            if (itemSelectedImage != null) {
                if (itemSelectedImage.isNotBlank()) {
                    val selectedDrawable = ImagingUtil.getDrawableFromConfig(this, R.drawable::class.java, itemSelectedImage, R.drawable.ma2_push_notification_icon_small)
                    if (selectedDrawable != null) {
                        val menuIcon = StateListDrawable()
                        menuIcon.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                        // The negative attribute matches when the item is not selected, so
                        // unselected tabs show the plain icon.
                        menuIcon.addState(intArrayOf(-android.R.attr.state_selected), drawable)
                        item.icon = menuIcon
                    } else {
                        item.icon = drawable
                    }
                } else {
                    item.icon = drawable
                }
            } else {
                item.icon = drawable
            }
        }

        // Define Graph
        val fragment = supportFragmentManager.findFragmentById(R.id.home_main_content_view) as NavHostFragment
        // The cast throws if home_main_content_view holds anything other than a NavHostFragment.
        val navController = fragment.navController
        val navigatorProvider = navController.navigatorProvider
        // Tab 1 is always the start destination, so tab 1's screen type must be configured.
        val navGraph = NavGraphBuilder(navigatorProvider, nav_graph.id, nav_graph.dest.tab1)
        for (index in 1..6) {
            // The same contiguous stop rule, keyed on the screen type: an empty or null screen
            // stops the loop, so menu items past that point have no destination in the graph.
            val itemScreen = tabBarItemScreenType(index) ?: break
            val itemDestId = destId(index) ?: break
            if (itemScreen.isEmpty()) {
                break
            }
            Plank.d(TAG, "screen:$itemScreen destId:$itemDestId")
            NautilusNavigation.addFragmentDestination(navGraph, itemScreen, itemDestId)
        }
        // The graph is set before setupWithNavController so that menu clicks find their
        // destinations.
        navController.graph = navGraph.build()
        bottomNavigation.setupWithNavController(navController)

        // Finds which tab the new destination belongs to by scanning the same config, so the
        // reaction depends on the tab's screen type, not its position.
        fragment.navController.addOnDestinationChangedListener { _, destination, _ ->
            for (index in 1..6) {
                val itemScreen = tabBarItemScreenType(index) ?: break
                val itemDestId = destId(index) ?: break
                if (itemDestId == destination.id) {
                    // Coupon tab: when logged out, the dialog activity is launched through
                    // activityResultLauncher (so RESULT_SHOW_LOGIN can open login) and navigation
                    // returns to "top"; when logged in, the badge is hidden and now becomes the
                    // cut-off that checkNewCoupon counts from.
                    if (itemScreen == CoreAppNavigation.COUPON_LIST.path) {
                        // クーポンタブ
                        if (!SekiUtils.isLogin(applicationContext)) {
                            val intent = Intent(this, FullScreenDialogActivity::class.java)
                            activityResultLauncher.launch(intent)
                            NautilusNavigation.navigate("top")
                        } else {
                            showCouponTabBadge(false)
                            SekiUtils.setLastDateShowCoupon(this@MainActivity, Date())
                        }
                    } else if (itemScreen == CoreAppNavigation.CONTENT_LIST.path) {
                        // 記事タブ
                        showContentTabBadge(false)
                        // This date becomes the cut-off for the counts in checkNewContent on the
                        // next resume.
                        SekiUtils.setLastDateShowContent(this@MainActivity, Date())
                    }
                }
            }
        }
    }

    /**
     * Launch extras parsed in onCreate; onResume consumes them and then sets this to null, so
     * later resumes don't repeat the navigation.
     */
    private var launchedParams: LaunchedParams? = null
    /**
     * True when the launch carried a push command; clearAppLaunchPushNotification resets it.
     */
    private var launchedFromNotification: Boolean = false

    /**
     * Pending caller from requestUpdateUserLocation; each outcome path reports to it and then sets
     * it to null, and a new request replaces any pending one.
     */
    private var locationCallback: NautilusLocationProvider.Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When config isn't ready, the application handles the restart and this method returns
        // before the view, launch params and handlers are set up.
        if (!NautilusConfig.isReady()) {
            val nai = application as? NautilusApplicationInterface
            nai?.onActivityForceRestart(this)
            return
        }

        NautilusNotificationHandler.createNotificationChannel(applicationContext)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Labeled mode shows the title on every item, not only the selected one.
        binding.homeNavigation.apply {
            labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
            setUpBottomNavigation(this)
        }

        launchedParams = LaunchedParams.parse(intent.extras)
        // Only the presence of a push command marks the launch as coming from a notification.
        launchedFromNotification = launchedParams?.appLaunchPushCommand != null

        // 参照番号が未保存の場合、参照番号を取得する
        SekiUtils.getReferenceNumber(applicationContext).let {
            // Fetched only when no number is stored; failures are ignored, and because nothing is
            // saved the next onCreate tries again.
            if (it.isNullOrEmpty()) {
                NautilusIdentify.getReferenceNumber(object : NautilusIdentify.ReferenceNumberListener {
                    override fun onSuccess(token: String) {
                        SekiUtils.saveReferenceNumber(applicationContext, token)
                    }

                    override fun onApiProcessFailure(apiError: IdentifyApiError) {
                        // NOP
                    }

                    override fun onFailure(exception: Exception) {
                        // NOP
                    }
                })
            }
        }

        // URLs starting with either campaign prefix go through login and favorite-shop checks;
        // every other URL opens in a Custom Tab.
        NautilusWebHelper.setUrlHandler(object : NautilusUrlHandler {
            override fun launchUrl(context: Context, url: Uri, browseType: URLBrowseType) {
                // キャンペーンURL判定
                if (url.toString().startsWith(getString(R.string.add_manage_code_url1))
                    || url.toString().startsWith(getString(R.string.add_manage_code_url2))
                ) {
                    // Dialogs go on the application's current activity unless it is a
                    // ChromeTabContainerActivity or there is none, in which case this activity is
                    // used.
                    val activity = (application as? MAApplication)?.getCurrentActivity().takeIf {
                        it !is ChromeTabContainerActivity
                    } ?: this@MainActivity
                    Plank.d("[NautilusUrlHandler#launchUrl] activity $activity")
                    val id = SekiUtils.getCardId(applicationContext)
                    // An empty card id is treated as not logged in.
                    if (TextUtils.isEmpty(id)) {
                        // ログインしてない場合は、ログイン促すダイアログを表示し、OK選択時にログイン画面に遷移
                        DialogUtil().showDualButtonDialog(
                            activity,
                            "",
                            getString(R.string.dialog_campaign_notice_message),
                            getString(R.string.dialog_campaign_notice_button_login),
                            { _, _ -> startActivity(Intent(activity, LoginActivity::class.java)) },
                            getString(R.string.dialog_button_no),
                            { _, _ -> /* NOP */ },
                            false
                        )
                    } else {
                        // 該当店舗取得
                        val url2Handle = url.buildUpon().appendQueryParameter("id", id).build()
                        // The campaign URL opens with the card id appended as query parameter id,
                        // e.g. "?a=1" becomes "?a=1&id=<card id>", but only when the user has at
                        // least one favorite shop; otherwise a dialog offers shop search, and an
                        // API failure shows the common error text.
                        hasFavoriteShop(
                            has = {
                                CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(activity, url2Handle)
                            },
                            notHas = {
                                CoroutineScope(Dispatchers.Main).launch {
                                    // Dispatching on Dispatchers.Main puts the dialog on the UI
                                    // thread whatever thread the shop listener calls back on.
                                    DialogUtil().showDualButtonDialog(
                                        activity,
                                        "",
                                        getString(R.string.dialog_shop_campaign_notice_message),
                                        getString(R.string.dialog_campaign_notice_button_shop_search),
                                        { _, _ -> NautilusNavigation.navigate(CoreAppNavigation.SHOP_SEARCH.path) },
                                        getString(R.string.dialog_button_no),
                                        { _, _ -> /* NOP */ },
                                        false
                                    )
                                }
                            },
                            error = {
                                CoroutineScope(Dispatchers.Main).launch {
                                    DialogUtil().showOkDialog(
                                        activity,
                                        it,
                                        null
                                    )
                                }
                            }
                        )
                    }
                } else {
                    // カスタムタブリンクを開く
                    val customTabsIntent = CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .build()
                    // Opened from the application (no screen in front), the tab gets a task of its own.
                    if (context !is Activity) customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    customTabsIntent.launchUrl(context, url)
                }
            }
        })

        // Passed to PermitNotificationRequest as its fourth argument; it enqueues the messaging
        // registration worker.
        val unregisterAction = Runnable {
            NautilusMessagingWorkerManager.enqueueRegistrationWorker(applicationContext)
        }
        val registrationAction = Runnable {
            // On API 33 and above the device is registered directly and every outcome is ignored;
            // below 33 this action does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NautilusNotification.registerNotificationDevice(object : NautilusNotification.NotificationDeviceRegistrationResponseListener {
                    override fun onSuccess(result: Unit) {
                        // NOP
                    }

                    override fun onApiProcessFailure(apiError: NotificationApiError) {
                        // NOP
                    }

                    override fun onFailure(exception: Exception) {
                        // NOP
                    }
                })
            }
        }
        val permitNotificationRequest = PermitNotificationRequest(this, null, registrationAction, unregisterAction)
        // Registered as an observer so the request object receives this activity's lifecycle
        // events.
        lifecycle.addObserver(permitNotificationRequest)
        lifecycleScope.launch {
            // An activity reaches CREATED once and drops below it only on destroy, so request()
            // runs once per activity instance.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                permitNotificationRequest.request()
            }
        }
    }

    /**
     * Calls exactly one callback per response: an empty list calls notHas, a non-empty list calls
     * has, and either failure kind calls error with the common API message.
     */
    private fun hasFavoriteShop(has: () -> Unit, notHas: () -> Unit, error: (String) -> Unit) {
        NautilusShop.getFavoriteShopList(null, null, NautilusFavoriteShopSortOrder.ASCENDING, object : NautilusShop.ShopListResponseListener {
            override fun onSuccess(shops: List<Shop>) {
                if (shops.isEmpty()) {
                    notHas()
                } else {
                    has()
                }
            }

            override fun onApiProcessFailure(apiError: ShopApiError) {
                error(getString(R.string.error_common_api))
            }

            override fun onFailure(exception: java.lang.Exception) {
                error(getString(R.string.error_common_api))
            }
        })
    }

    /**
     * 最終確認以降の新着記事のチェック
     */
    private fun checkNewContent() {
        // The three count requests share one listener; the latch of 3 counts down once per reply
        // of any kind, and only successes add to the total, e.g. replies of 0, 2 and a failure
        // give 2 and show the badge.
        val countDownLatch: CountDownLatch = CountDownLatch(3)
        var resultCount = 0
        val listener: NautilusContent.ContentCountResponseListener = object : NautilusContent.ContentCountResponseListener {
            override fun onSuccess(count: Int) {
                resultCount += count
                countDownLatch.countDown()
            }

            override fun onApiProcessFailure(apiError: ContentApiError) {
                countDownLatch.countDown()
            }

            override fun onFailure(exception: java.lang.Exception) {
                countDownLatch.countDown()
            }
        }

        NautilusContent.getCommonContentCount(SekiUtils.getLastDateShowContent(this), listener)
        NautilusContent.getPrivateContentCount(SekiUtils.getLastDateShowContent(this), listener)
        NautilusContent.getFavoriteShopContentCount(SekiUtils.getLastDateShowContent(this), listener)

        // Blocks the calling thread with no timeout until all three replies arrive, which is why
        // onResume calls this on Dispatchers.Default.
        countDownLatch.await()

        // The badge is a view, so it is changed on the main thread.
        CoroutineScope(Job() + Dispatchers.Main).launch {
            showContentTabBadge(resultCount != 0)
        }
    }

    /**
     * 最終確認以降の新着クーポンのチェック
     */
    private fun checkNewCoupon() {
        // Mirrors checkNewContent for coupons: three counts since the last coupon view, one latch
        // count per reply, and only successes summed.
        val countDownLatch: CountDownLatch = CountDownLatch(3)
        var resultCount = 0
        val listener: NautilusCoupon.CouponCountResponseListener = object : NautilusCoupon.CouponCountResponseListener {
            override fun onSuccess(count: Int) {
                resultCount += count
                countDownLatch.countDown()
            }

            override fun onApiProcessFailure(apiError: CouponApiError) {
                countDownLatch.countDown()
            }

            override fun onFailure(exception: java.lang.Exception) {
                countDownLatch.countDown()
            }
        }

        NautilusCoupon.getCommonCouponCount(SekiUtils.getLastDateShowCoupon(this), listener)
        NautilusCoupon.getPrivateCouponCount(SekiUtils.getLastDateShowCoupon(this), listener)
        NautilusCoupon.getFavoriteShopCouponCount(SekiUtils.getLastDateShowCoupon(this), listener)

        // Blocks with no timeout like checkNewContent, so it must not run on the main thread.
        countDownLatch.await()

        CoroutineScope(Job() + Dispatchers.Main).launch {
            showCouponTabBadge(resultCount != 0)
        }
    }

    /**
     * 新着記事badge表示
     */
    private fun showContentTabBadge(isShow: Boolean) {
        //一部メニュー変更したときは要修正
        val itemId = binding.homeNavigation.menu.getItem(1).itemId
        // The badge goes on whatever item is at menu position 1 (the second tab), whichever screen
        // it has; with fewer than two items getItem throws. getOrCreateBadge reuses an existing
        // badge, so repeated calls only update it.
        binding.homeNavigation.getOrCreateBadge(itemId).apply {
            this.isVisible = isShow
            this.backgroundColor = this@MainActivity.getColor(android.R.color.holo_red_light)
            // The text color matches the background, so only the red fill can be seen.
            this.badgeTextColor = this@MainActivity.getColor(android.R.color.holo_red_light)
            this.number = 0
            this.verticalOffset = 8
        }
    }

    /**
     * 新着クーポンbadge表示
     */
    private fun showCouponTabBadge(isShow: Boolean) {
        //一部メニュー変更したときは要修正
        val itemId = binding.homeNavigation.menu.getItem(2).itemId
        // Targets menu position 2 (the third tab), with the same badge styling as the content
        // badge.
        binding.homeNavigation.getOrCreateBadge(itemId).apply {
            this.isVisible = isShow
            this.backgroundColor = this@MainActivity.getColor(android.R.color.holo_red_light)
            this.badgeTextColor = this@MainActivity.getColor(android.R.color.holo_red_light)
            this.number = 0
            this.verticalOffset = 8
        }
    }

    /**
     * ダイアログ画面の結果コールバック
     */
    private val activityResultLauncher = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result != null && result.resultCode == RESULT_SHOW_LOGIN) {
            // The launcher is registered as a field initializer so it exists before the activity
            // starts, as the Activity Result API requires; any result other than
            // RESULT_SHOW_LOGIN, such as a back press, does nothing.
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * Tab config readers build keys from the index, e.g. index 3 reads "app_tab_bar_item_3_title",
     * and pass "" as the second argument.
     */
    private fun tabBarItemTitle(index: Int): String? {
        return NautilusConfig.getValueForKey("app_tab_bar_item_${index}_title", "").stringValue
    }

    private fun tabBarItemImage(index: Int): String? {
        return NautilusConfig.getValueForKey("app_tab_bar_item_${index}_image", "").stringValue
    }

    private fun tabBarItemSelectedImage(index: Int): String? {
        return NautilusConfig.getValueForKey("app_tab_bar_item_${index}_selected_image", "").stringValue
    }

    private fun tabBarItemScreenType(index: Int): String? {
        return NautilusConfig.getValueForKey("app_tab_bar_item_${index}_screen", "").stringValue
    }

    /**
     * Stores the callback, then runs the generated permission check, which leads to
     * requestLocation or to one of the rationale or denial handlers.
     */
    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) {
        locationCallback = callback
        requestLocationWithPermissionCheck()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the generated dispatcher so the annotated location handlers run.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        launchedParams?.let {
            val appLaunchUrlScheme = it.appLaunchUrlScheme
            appLaunchUrlScheme?.let {
                val uri = Uri.parse(appLaunchUrlScheme)
                uri?.let {
                    val host = it.host
                    val path = it.path
                    navigateFromScheme(host + path?.replace("/", ":"))
                }
            }
        }
        if (launchedFromNotification) {
            launchedParams?.appLaunchPushCommand?.let { command ->
                // クーポンタブ
                if (CoreAppNavigation.isCouponPath(command)) {
                    if (!SekiUtils.isLogin(applicationContext)) {
                        val intent = Intent(this, FullScreenDialogActivity::class.java)
                        activityResultLauncher.launch(intent)
                        NautilusNavigation.navigate("top")
                        clearAppLaunchPushNotification()
                        return
                    }
                }
                NautilusNavigation.navigate(command)
            }
            // Must run before launchedParams is set to null below, because it reads the push id
            // and type from it.
            registerOpenPushMessage()
            clearAppLaunchPushNotification()
        }
        launchedParams = null

        // 最終確認以降の新着記事のチェック
        CoroutineScope(Job() + Dispatchers.Default).launch {
            // Both checks block on latches, so they run in sequence on Dispatchers.Default in a
            // fresh Job that is not tied to this activity's lifecycle.
            checkNewContent()
            checkNewCoupon()
        }
    }

    /**
     * Reports the open only when both push id and type parse as Int, e.g. "12" and "1"; a value
     * such as "abc" ends it silently. The latest known location goes with it.
     */
    private fun registerOpenPushMessage() {
        launchedParams?.appLaunchPushId?.let { pushId ->
            val pushIdInt = pushId.toIntOrNull() ?: return

            launchedParams?.appLaunchPushIdType?.let { pushIdType ->
                pushIdType.toIntOrNull()?.let { pushIdTypeInt ->
                    NautilusNotification.registerOpenPushMessage(
                        pushIdInt,
                        pushIdTypeInt,
                        PushOpenType.NOTIFICATION,
                        NautilusApp.getLatestLocation()
                    )
                }
            }
        }
    }

    private fun clearAppLaunchPushNotification() {
        // onCreate parses intent.extras, so emptying them keeps a recreated activity from seeing
        // the push data again.
        intent.replaceExtras(Bundle())
        launchedFromNotification = false
    }

    /**
     * Uses the last known location: a non-null fix reports success and clears the callback, so the
     * failure call after it does nothing; a null fix reaches that failure call with the callback
     * still set.
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun requestLocation() {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        fusedLocationProviderClient.lastLocation?.apply {
            addOnSuccessListener { location ->
                location?.let {
                    // ロケーション返却
                    locationCallback?.onSuccessUpdateLocation(it)
                    locationCallback = null
                }
                locationCallback?.onFailureUpdateLocation()
                locationCallback = null
            }
            addOnFailureListener {
                locationCallback?.onFailureUpdateLocation()
                locationCallback = null
            }
        } ?: kotlin.run {
            locationCallback?.onFailureUpdateLocation()
            locationCallback = null
        }
    }

    /**
     * If coarse location already counts as granted, this goes straight to requestLocation;
     * otherwise the dialog's positive button continues the system request, and the negative one
     * cancels it, which leads to onLocationDenied.
     */
    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun showRationaleForLocation(request: PermissionRequest) {
        if (isAccessCoarseLocationGranted()) {
            requestLocation()
        } else {
            AlertDialog.Builder(this)
                .setPositiveButton("許可") { _, _ -> request.proceed() }
                .setNegativeButton("拒否") { _, _ -> request.cancel() }
                .setCancelable(false)
                .setTitle("位置情報許諾")
                .setMessage("現在位置の取得を行うため、位置情報にアクセスを行います")
                .create()
                .show()
        }
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onLocationDenied() {
        // Same rule as onLocationNeverAskAgain: a granted permission still fetches the location,
        // otherwise the pending callback gets a failure and is cleared.
        if (isAccessCoarseLocationGranted()) {
            requestLocation()
        } else {
            locationCallback?.onFailureUpdateLocation()
            locationCallback = null
        }
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onLocationNeverAskAgain() {
        if (isAccessCoarseLocationGranted()) {
            requestLocation()
        } else {
            locationCallback?.onFailureUpdateLocation()
            locationCallback = null
        }
    }

    /**
     * Returns true only on API 31 and above with the permission granted; on older versions it
     * always returns false, so the handlers above report failure there.
     */
    private fun isAccessCoarseLocationGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
        return false
    }

    /**
     * First maps an MA1 path to its ma2Path, then selects the tab whose configured screen equals
     * the result; returns false when no tab matches.
     */
    override fun navigate(path: String): Boolean {
        var finalPath: String = path
        for (ma1Navigation in MA1CompatibleNavigation.values()) {
            // A path ending in ":" matches an entry whose path plus ":" equals it, e.g. "abc:"
            // matches "abc"; a matched entry with a null ma2Path leaves the path as it was.
            if (if (path.endsWith(":")) ma1Navigation.path + ":" == path else ma1Navigation.path == path) {
                ma1Navigation.ma2Path?.let { finalPath = it }
                break
            }
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.home_main_content_view) as NavHostFragment
        fragment.navController.graph.forEach { navDestination ->
            Plank.d("path:${tabBarItemScreenType(navDestination.id)}, id:${navDestination.id}")
        }
        // Graph nodes that are not tabs fail tabIndex and are skipped; the first tab whose screen
        // type equals finalPath wins.
        fragment.navController.graph.firstOrNull { navDestination ->
            val index = tabIndex(navDestination.id) ?: return@firstOrNull false
            tabBarItemScreenType(index) == finalPath
        }?.apply {
            // Setting selectedItemId runs the listener from setupWithNavController, which
            // navigates to that destination.
            binding.homeNavigation.selectedItemId = this.id
            return true
        }

        return false
    }

    private fun navigateFromScheme(scheme: String) {
        NautilusNavigation.navigate(scheme)
    }

    /**
     * Both creator interfaces are met by forwarding to CoreAppIntentCreatorDispatcher with the
     * same arguments.
     */
    override fun createContentDetailActivityIntent(context: Context, content: ContentForView): Intent {
        return CoreAppIntentCreatorDispatcher.createContentDetailActivityIntent(context, content)
    }

    override fun createLotteryDetailActivityIntent(context: Context, lotteryId: Int): Intent {
        return CoreAppIntentCreatorDispatcher.createLotteryDetailActivityIntent(context, lotteryId)
    }
}
