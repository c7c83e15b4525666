/*
 * Shows the top screen: for logged-in users a member card with barcode, points, a running clock
 * and favorite coupons, and otherwise the registration and login entry points, plus banners, ads
 * and a notification badge. Each resume shows the progress layout, then either chains card-info,
 * point and, when needed, token-refresh requests through sekiApiClient or goes straight to
 * switchLayout. These requests share one CompositeDisposable that each request clears before
 * adding its own, so only the newest call stays live and onPause disposes it. setupLoginLayout
 * waits on a three-count latch fed by setupClock, the favorite coupon callback and itself before
 * switchLayout hides the progress layout. View changes made from API callbacks are posted to the
 * main looper.
 */
package com.seldedex.ma2.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldedex.ma2.R
import com.seldedex.ma2.ad.ArutanaAdManager
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.NautilusBasicAnalyticsEvent
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.banner.Banner
import com.seldedex.ma2.banner.NautilusBanner
import com.seldedex.ma2.banner.NautilusBannerAppLink
import com.seldedex.ma2.banner.NautilusBannerViewActionListener
import com.seldedex.ma2.banner.NautilusBannerWebLink
import com.seldedex.ma2.codeimageproviders.NautilusUserInfoJANCodeImageProvider
import com.seldedex.ma2.core.NautilusModuleStatus
import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.CouponApiError
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.coupon.view.CouponDetailActivity
import com.seldedex.ma2.coupon.view.FavoriteCouponListActivity
import com.seldedex.ma2.databinding.FragmentTopBinding
import com.seldedex.ma2.identify.IdentifyApiError
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.navigation.CoreAppNavigation
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusRemoteMessage
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType
import com.dralevo.api.SekiApiClient
import com.dralevo.api.SekiApiClientImpl
import com.dralevo.api.response.SekiApiResponseBase
import com.dralevo.api.response.SekiAuthApiResponse
import com.dralevo.api.response.SekiCardInfoResponse
import com.dralevo.api.response.SekiPointResponse
import com.dralevo.utils.DialogUtil
import com.dralevo.utils.ManageCodeUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.common.FullScreenDialogActivity
import com.dralevo.view.common.SekiAnalyticsEvent
import com.dralevo.view.login.LoginActivity
import com.dralevo.view.selectcard.SelectCardOrNoCardActivity
import com.dralevo.view.top.TopCouponAdapter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TopFragment : Fragment(R.layout.fragment_top) {
    private lateinit var binding: FragmentTopBinding
    /**
     * Holds the disposable of the single request in flight; each request method clears it first,
     * and onPause and onDestroy clear it so a pending request is disposed when the fragment leaves
     * the foreground.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var sekiApiClient: SekiApiClient
    /**
     * Customer type from the last successful card-info response, starting as the general type;
     * setupLoginLayout picks the card image and rank text from it.
     */
    private var cardType = SekiCardInfoResponse.CUSTOMER_TYPE_GENERAL
    /**
     * Point text from the last point response; reset on view creation and on every point failure,
     * and switchLayout shows "--" while it is empty.
     */
    private var cardPoint = ""
    /**
     * Counted down once by setupClock, once by the favorite coupon callback and once by
     * setupLoginLayout, which then awaits zero. The latch is created once per fragment and a
     * CountDownLatch cannot be reset, so after the first full pass await returns at once and
     * further countDown calls have no effect.
     */
    private val countDownLoginLayout = CountDownLatch(3)
    /**
     * Window whose brightness was raised, kept so backToUserSetBrightness can restore it; null
     * while no override is active.
     */
    private var brightnessIncreaseWindow: Window? = null
    /**
     * Handler holding the delayed restore scheduled by brightnessIncrease; removed and set to null
     * when brightness is restored.
     */
    private var backBrightnessHandler: Handler? = null
    /**
     * Current one-second clock; replaced by setupClock and cancelled in onDestroy, but not in
     * onPause.
     */
    private var clockTimer: Timer? = null

    private lateinit var arutanaAdManager: ArutanaAdManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, before any view exists, because onViewCreated already uses it for
        // the user id, interstitials and the banner container.
        arutanaAdManager = ArutanaAdManager(requireActivity(), lifecycle)
    }

    companion object {
        private val TAG = TopFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): TopFragment {
            return TopFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTopBinding.inflate(inflater, container, false)

        // sekiApiClient is assigned only when a context is present; the request methods read it
        // later and rely on this block having run.
        context?.let {
            sekiApiClient = SekiApiClientImpl(it)

            // Cleared so a recreated view shows "--" instead of an older point value until
            // requestPoint answers.
            cardPoint = ""

            val ma10InstallId = SekiUtils.getMa10InstallId(it)
            val cardId = SekiUtils.getCardId(it)
            // The manage code is sent only when both the install id and the card id are stored;
            // requestTokenRefresh clears the install id, which skips this setup on later view
            // creations.
            if (!TextUtils.isEmpty(ma10InstallId) && !TextUtils.isEmpty(cardId)) {
                // Identify APIの設定
                NautilusIdentify.setManageCode(SekiUtils.getAppId(it), SekiUtils.getCardId(it),
                    object : NautilusIdentify.SetManageCodeAndExternalIdListener {
                        // The current user's pId is registered as push target only after the
                        // manage code is accepted, and nothing is registered when there is no
                        // current user. All failure callbacks here are empty, so the screen does
                        // not react to them.
                        override fun onSuccess(result: Boolean) {
                            // Push通知APIの設定
                            NautilusIdentify.getCurrentUser()?.let { user ->
                                NautilusNotification.registerPushTarget(RegistrationTarget.PId(user.pId), object : NautilusNotification.RegisterPushTargetResponseListener{
                                    override fun onApiProcessFailure(error: NotificationApiError) {
                                    }

                                    override fun onFailure(exception: Exception) {
                                    }

                                    override fun onSuccess(result: Unit) {
                                    }
                                })
                            }
                        }
                        override fun onApiProcessFailure(error: IdentifyApiError) {
                        }
                        override fun onFailure(exception: Exception) {
                        }
                    })
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初期化
        arutanaAdManager.setUserId(SekiUtils.getCardId(requireContext()))

        // The observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed
        // and added again for each new view.
        val app = activity?.applicationContext as MAApplication
        // 操作ログの監視
        app.getUndisplayedInAppMessage().observe(viewLifecycleOwner) { eventName ->
            // TOP画面表示イベントが発生したら広告を表示
            if (eventName == NautilusBasicAnalyticsEvent.ShowTopPage().eventName) {
                // インタースティシャル広告、動画広告
                arutanaAdManager.showInterstitial {
                    // The video is requested only inside the lambda given to showInterstitial, so
                    // it runs when and if ArutanaAdManager invokes that lambda.
                    arutanaAdManager.showVideo()
                }
            }
        }

        // バナー広告
        arutanaAdManager.showBanner(binding.arutanaAdContainer)
    }

    /**
     * Everything here runs on every resume: click listeners are replaced, the banner is rebuilt
     * and the card data is fetched again.
     */
    override fun onResume() {
        super.onResume()
        // 未送信のManageCodeがあれば送信する
        ManageCodeUtil(requireContext()).sendManageCodeIfNeeded(SekiUtils.getCardId(requireContext()))

        // ToolBarのベルボタンの新着お知らせ有無表示
        checkNewNotification()
        // ToolBarのベルボタンのクリックイベント
        binding.topNotificationButton.setOnClickListener {
            NautilusNavigation.navigate(CoreAppNavigation.NOTIFICATION_LIST.path)
        }

        // バナー表示
        if (NautilusBanner.moduleStatus == NautilusModuleStatus.SUCCESS) {
            // Banners are rebuilt only when the banner module reports SUCCESS.
            setupBanner()
        }

        // Without a context the method stops here, after the badge check and banner setup above
        // were already started.
        val context = context ?: return

        // プログレスバーの表示
        binding.progressLayout.visibility = View.VISIBLE
        // 各Layoutの非表示
        binding.topUnregisteredUserLayout.visibility = View.GONE
        binding.topMemberLayout.visibility = View.GONE

        // Both content layouts stay hidden behind the progress layout until switchLayout posts its
        // result; logged-in users go through card info, points and setupLoginLayout first.
        if (SekiUtils.isLogin(context)) {
            // ログイン済みなのでリクエスト
            requestCardInfo()
        } else {
            switchLayout()

            // 登録フローの再開と一時データの削除
            if (SekiUtils.isNeedResumeRegisterFlow(context)) {
                // Only logged-out users can resume registration, and the temporary data is cleared
                // right after so the flow does not start again on the next resume.
                SekiUtils.resumeRegisterFlow(requireActivity())
                SekiUtils.clearRegisterFlowTempData(context)
            }
        }

        // cardType here is whatever the field holds at this moment; the request started above
        // changes it only when its response arrives.
        NautilusAnalytics.sendEvent(SekiAnalyticsEvent.ShowTopPage(
            SekiUtils.getCardId(context),
            cardType
        ))
    }

    override fun onPause() {
        super.onPause()
        // Disposes the pending request while paused; onResume starts a new chain. The clock timer
        // keeps running.
        compositeDisposable.clear()
    }


    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
        // The clock is stopped only here and when setupClock replaces it.
        clockTimer?.cancel()
    }

    /**
     * The listener treats any non-empty result as new notifications; both failure callbacks leave
     * the badge as it was.
     */
    private fun checkNewNotification() {
        NautilusNotification.getRemoteNotifications(0, 1, SekiUtils.getLastDateShowNotification(requireContext()), null, null,
            object : NautilusNotification.RemoteMessageListListener {
                override fun onSuccess(result: List<NautilusRemoteMessage>) {
                    // A new scope on Dispatchers.Main moves the badge change onto the main thread.
                    CoroutineScope(Job() + Dispatchers.Main).launch {
                        // 新着Notificationがある場合はバッジを表示
                        if (result.isEmpty()) {
                            binding.topNotificationBtnBadge.visibility = View.GONE
                        } else {
                            binding.topNotificationBtnBadge.visibility = View.VISIBLE
                        }
                    }
                }
                override fun onApiProcessFailure(error: NotificationApiError) {
                }
                override fun onFailure(exception: Exception) {
                }
            })
    }

    private fun setupBanner() {
        // ViewGroupにNautilusBannerのViewを追加
        val bannerContainer: ViewGroup = binding.topBanner
        // Emptied first because setupBanner runs on every resume; otherwise each resume would add
        // another banner list.
        bannerContainer.removeAllViews()

        CoroutineScope(Job() + Dispatchers.Main).launch {
            // When getBannerListView returns null nothing is added and the container stays empty.
            NautilusBanner.getBannerListView(requireContext())?.let { bannerListView ->
                bannerListView.setBannerActionListener(object : NautilusBannerViewActionListener {
                    override fun onClickBannerInAppLink(banner: Banner, link: NautilusBannerAppLink) {
                        // Links without transParam do nothing. A coupon path while logged out
                        // opens FullScreenDialogActivity and navigates to "top"; since let is
                        // inline, the return leaves onClickBannerInAppLink, so the coupon path
                        // itself is never navigated.
                        link.transParam?.let {
                            // 非ログイン時はクーポンのPathの場合に、ダイアログを表示する
                            if (CoreAppNavigation.isCouponPath(it) && !SekiUtils.isLogin(requireContext())) {
                                val intent = Intent(requireActivity(), FullScreenDialogActivity::class.java)
                                startActivity(intent)

                                // TOP画面へ遷移させる
                                NautilusNavigation.navigate("top")
                                return
                            }

                            NautilusNavigation.navigate(it)
                        }
                    }

                    // Opens linkUrl with URLBrowseType.CHROME_CUSTOM_TABS when present and returns
                    // true in both cases; a null linkUrl opens nothing.
                    override fun onClickBannerInternalLink(banner: Banner, link: NautilusBannerWebLink): Boolean {
                        link.linkUrl?.let {
                            NautilusWebHelper.launchUrl(requireActivity(), Uri.parse(it), URLBrowseType.CHROME_CUSTOM_TABS)
                        }
                        return true
                    }

                    // External links get no handling here and the method returns false.
                    override fun onClickBannerExternalLink(banner: Banner, link: NautilusBannerWebLink): Boolean {
                        return false
                    }
                })

                // バナーをコンテナに追加
                bannerContainer.addView(bannerListView)
            }
        }
    }

    /**
     * カード情報取得
     */
    private fun requestCardInfo() {
        // Disposes any earlier request so this card-info call is the only one in flight.
        compositeDisposable.clear()

        val accessToken = SekiUtils.getAccessToken(requireContext())

        val cardInfoDisposable = sekiApiClient.execCardInfo(accessToken, object : SekiApiClient.SekiApiCallBack {
            override fun <T : SekiApiResponseBase> onFinish(response: T) {
                // Only a SekiCardInfoResponse is handled by this callback.
                if (response is SekiCardInfoResponse) {
                    if (response.isSuccess()) {
                        // 会員種別を取得
                        cardType = response.getCustomerTypeCode()
                        Log.d(TAG, "[requestCardInfo#onFinish] success cardType = $cardType")

                        // Points are fetched only after card info succeeds, so cardType is set
                        // before setupLoginLayout reads it.
                        requestPoint()
                    } else {
                        val statusCode = response.statusCode
                        Log.d(TAG, "[requestCardInfo#onFinish] statusCode = $statusCode")

                        // Status "2" or "3" refreshes the token with fromCardInfo = true, which
                        // repeats this request with the new token, and neither a dialog nor
                        // switchLayout runs here. Status "5" logs out first, so switchLayout then
                        // shows the logged-out layout; any other status keeps the login state and
                        // shows the member layout.
                        if (listOf("2", "3").contains(statusCode)) {
                            // アクセストークンの期限切れ
                            requestTokenRefresh(true)
                        } else {
                            if (TextUtils.equals(statusCode, "5")) {
                                SekiUtils.logout(requireContext())
                            }

                            // The dialog is posted to the main looper and is skipped when detail
                            // is null.
                            Handler(Looper.getMainLooper()).post {
                                response.detail?.let { detail ->
                                    DialogUtil().showOkDialog(requireActivity(), detail, null)
                                }
                            }

                            switchLayout()
                        }
                    }
                }
            }

            override fun onError(error: SekiApiClient.ErrorType) {
                // On a transport error the barcode and card number are still drawn from stored
                // values, and switchLayout shows the member layout with whatever cardPoint holds,
                // "--" when empty, if the user is still logged in.
                setupCardInfo()
                switchLayout()

                DialogUtil().showOkDialog(requireActivity(), getString(error.stringRes), null)
            }
        })

        compositeDisposable.add(cardInfoDisposable)
    }

    /**
     * 保有ポイント取得
     */
    private fun requestPoint() {
        // Clearing here also disposes the card-info request that called this method, which has
        // already delivered its response.
        compositeDisposable.clear()

        val accessToken = SekiUtils.getAccessToken(requireContext())

        val pointDisposable = sekiApiClient.execPoint(accessToken, object : SekiApiClient.SekiApiCallBack {
            override fun <T : SekiApiResponseBase> onFinish(response: T) {
                if (response is SekiPointResponse) {
                    if (response.isSuccess()) {
                        // 保有ポイントの取得
                        cardPoint = response.getPoint()
                        Log.d(TAG, "[requestPoint#onFinish]  success cardPoint = $cardPoint")

                        setupLoginLayout()
                    } else {
                        cardPoint = ""

                        val httpStatusCode = response.httpStatusCode
                        // HTTP 506 shows the detail and still builds the member layout with
                        // cardPoint empty, so the points read "--"; the status-code handling below
                        // is skipped.
                        if (httpStatusCode == 506) {
                            Handler(Looper.getMainLooper()).post {
                                response.detail?.let { detail ->
                                    DialogUtil().showOkDialog(requireActivity(), detail, null)
                                }
                            }

                            setupLoginLayout()

                            return
                        }

                        val statusCode = response.statusCode
                        Log.d(TAG, "[requestPoint] statusCode = $statusCode")

                        // As in requestCardInfo, "2" and "3" refresh the token, here with
                        // fromCardInfo = false so only the point request is repeated, and "5" logs
                        // out before the layout switch.
                        if (listOf("2", "3").contains(statusCode)) {
                            // アクセストークンの期限切れ
                            requestTokenRefresh(false)
                        } else {
                            if (TextUtils.equals(statusCode, "5")) {
                                SekiUtils.logout(requireContext())
                            }

                            switchLayout()
                        }
                    }
                }
            }

            override fun onError(error: SekiApiClient.ErrorType) {
                // On a transport error the card is drawn without setupLoginLayout, so the clock,
                // favorite coupons, card image and rank are not set up on this pass.
                cardPoint = ""

                setupCardInfo()
                switchLayout()
            }
        })

        compositeDisposable.add(pointDisposable)
    }


    /**
     * アクセストークン更新
     */
    private fun requestTokenRefresh(fromCardInfo: Boolean) {
        // The install id is cleared at the start of every refresh attempt, whether or not the
        // refresh later succeeds.
        SekiUtils.clearMa10InstallId(requireContext())

        compositeDisposable.clear()

        val accessToken = SekiUtils.getAccessToken(requireContext())
        val refreshToken = SekiUtils.getRefreshToken(requireContext())

        // Both stored tokens are sent, and on success both are replaced before the original
        // request is repeated.
        val tokenRefreshDisposable = sekiApiClient.execTokenRefresh(accessToken, refreshToken, object : SekiApiClient.SekiApiCallBack {
            override fun <T : SekiApiResponseBase> onFinish(response: T) {
                if (response is SekiAuthApiResponse) {
                    if (response.isSuccess()) {
                        // トークンの更新成功
                        Log.d(TAG, "[requestTokenRefresh#onFinish] success")

                        SekiUtils.saveAccessToken(requireContext(), response.accessToken)
                        SekiUtils.saveRefreshToken(requireContext(), response.refreshToken)

                        // fromCardInfo picks what is repeated: true restarts the whole chain from
                        // card info, false repeats only the point request.
                        if (fromCardInfo) {
                            requestCardInfo()
                        } else {
                            requestPoint()
                        }
                    } else {
                        Log.d(TAG, "[requestTokenRefresh#onFinish] httpStatusCode = ${response.httpStatusCode}")
                        // HTTP 403 logs out and posts a dialog whose OK button opens
                        // LoginActivity; other failures keep the login state. Either way
                        // switchLayout then chooses the layout from the current login state.
                        if (response.httpStatusCode == 403) {
                            // ログアウト
                            SekiUtils.logout(requireContext())

                            Handler(Looper.getMainLooper()).post {
                                DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_token_expired), { _, _ ->
                                    startActivity(Intent(requireActivity(), LoginActivity::class.java))
                                })
                            }
                        }

                        switchLayout()
                    }
                }
            }

            override fun onError(error: SekiApiClient.ErrorType) {
                switchLayout()
            }
        })

        compositeDisposable.add(tokenRefreshDisposable)
    }

    /**
     * ログイン時
     */
    private fun setupLoginLayout() {
        // Starts the clock and the favorite coupon fetch and draws the barcode before posting the
        // card image and rank; the latch below holds back switchLayout until the coupon callback
        // has counted down too.
        setupClock()

        getFavoriteCouponList()

        setupCardInfo()

        // A cardType outside the three known types gives no image and empty rank text;
        // setImageDrawable(null) clears any earlier card image.
        val cardImageId: Int? = when(cardType) {
            SekiCardInfoResponse.CUSTOMER_TYPE_GENERAL -> R.drawable.card_general
            SekiCardInfoResponse.CUSTOMER_TYPE_EMPLOYEE -> R.drawable.card_employee
            SekiCardInfoResponse.CUSTOMER_TYPE_SENIOR -> R.drawable.card_senior
            else -> null
        }

        Handler(Looper.getMainLooper()).post {
            binding.topMemberCardImage.setImageDrawable(cardImageId?.let {
                ContextCompat.getDrawable(requireContext(), it)
            })

            binding.topMemberRankText.text = when(cardType) {
                SekiCardInfoResponse.CUSTOMER_TYPE_GENERAL -> getString(R.string.home_member_rank_general)
                SekiCardInfoResponse.CUSTOMER_TYPE_EMPLOYEE -> getString(R.string.home_member_rank_employee)
                SekiCardInfoResponse.CUSTOMER_TYPE_SENIOR -> getString(R.string.home_member_rank_senior)
                else -> ""
            }
        }

        // This is the third countDown. On the first pass setupClock has taken the count from 3 to
        // 2 and this line takes it to 1, so await blocks the calling thread until the coupon
        // callback brings it to 0.
        countDownLoginLayout.countDown()
        countDownLoginLayout.await()

        switchLayout()
    }

    /**
     * 時計処理
     */
    private fun setupClock() {
        val handler = Handler(Looper.getMainLooper())

        // The task runs first at once and then every 1000 ms on the Timer's own thread. Only the
        // text update is posted to the main looper. The clock of an earlier resume stops first.
        clockTimer?.cancel()
        Timer().also { clockTimer = it }.schedule(object : TimerTask() {
            override fun run() {
                val calendar = Calendar.getInstance()
                // The time is read on the timer thread and only formatted on the main thread, so
                // the text shows when the tick ran, in the pattern yyyy/MM/dd HH:mm:ss with the
                // default locale.
                val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

                handler.post {
                    // setup clock text
                    binding.topMemberCurrentDateTime.text = formatter.format(calendar.time)
                }
            }
        }, 0, 1000)

        // Gives the clock's count to the three-count latch that setupLoginLayout awaits.
        countDownLoginLayout.countDown()
    }

    /**
     * 端末の明るさが最大値ではない場合のみ、画面の輝度を上げる
     */
    private fun brightnessIncrease() {
        try {
            // The setting is read as a string; empty, missing or "0" values leave the brightness
            // alone.
            val brightness = Settings.System.getString(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            if (TextUtils.isEmpty(brightness) || "0" == brightness) {
                return
            }

            // The setting is scaled against 255. Example: "128" gives about 0.50, below 1.0, so
            // the window is forced to full brightness; "255" gives 1.0 and nothing changes. A
            // non-numeric value throws and lands in the catch below.
            val systemBrightness = brightness.toFloat() / 255
            if (systemBrightness < 1.0f) {
                val window = requireActivity().window
                val layoutParams = window.attributes
                layoutParams.screenBrightness = 1f
                window.attributes = layoutParams

                brightnessIncreaseWindow = window

                // 4.5秒後に元の画面の輝度に戻す
                backBrightnessHandler = Handler(Looper.getMainLooper())
                backBrightnessHandler!!.postDelayed({
                    backToUserSetBrightness()
                }, 4500)
            }
        } catch (e: Exception) {
            // Any failure restores the user's brightness right away.
            Log.e(TAG, "[brightnessIncrease] " + e.stackTraceToString())
            backToUserSetBrightness()
        }
    }

    /**
     * ユーザ設定の画面の輝度に変更処理
     */
    private fun backToUserSetBrightness() {
        // Removes the pending delayed restore so it does not run again after an earlier restore.
        backBrightnessHandler?.removeCallbacksAndMessages(null)
        backBrightnessHandler = null

        val layoutParams: WindowManager.LayoutParams? = brightnessIncreaseWindow?.attributes
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting; with no raised
        // window the null-safe calls do nothing.
        layoutParams?.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        brightnessIncreaseWindow?.attributes = layoutParams
        brightnessIncreaseWindow = null
    }

    /**
     * サーバからお気に入りクーポン一覧を取得
     */
    private fun getFavoriteCouponList() {
        // Each of the three outcomes counts the latch down once, so a result, an API error and a
        // failed call all release the count that setupLoginLayout waits for.
        NautilusCoupon.getFavoriteCouponList(object : NautilusCoupon.CouponListResponseListener {
            override fun onSuccess(result: List<Coupon>) {
                // An empty list is passed as null, and both hide the favorite coupon section.
                setupFavoriteCouponLayout(if (result.isNotEmpty()) ArrayList(result) else null)
                countDownLoginLayout.countDown()
            }

            override fun onApiProcessFailure(error: CouponApiError) {
                setupFavoriteCouponLayout(null)
                countDownLoginLayout.countDown()
            }

            override fun onFailure(exception: Exception) {
                setupFavoriteCouponLayout(null)
                countDownLoginLayout.countDown()
            }
        })
    }

    /**
     * お気に入りクーポン表示処理
     */
    private fun setupFavoriteCouponLayout(couponList: List<Coupon>?) {
        if (couponList.isNullOrEmpty()) {
            binding.topMemberFavoriteCouponLayout.visibility = View.GONE
        } else {
            val layoutManager = LinearLayoutManager(requireContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            val adapter = TopCouponAdapter(requireContext(), couponList = couponList)
            adapter.setOnCouponItemClickListener(object: TopCouponAdapter.OnCouponItemClickListener {
                override fun onItemClick(coupon: Coupon) {
                    // Coupons without a couponType are not opened.
                    val couponType = coupon.couponType ?: return
                    startActivity(
                        CouponDetailActivity.createIntent(requireContext(), coupon.couponId, couponType)
                    )
                }
            })

            binding.topMemberFavoriteCouponRecyclerview.apply {
                setLayoutManager(layoutManager)
                setHasFixedSize(true)
                setAdapter(adapter)
            }

            binding.topMemberFavoriteCouponSeeMore.setOnClickListener {
                startActivity(FavoriteCouponListActivity.createIntent(requireContext()))
            }

            // The section becomes visible only after the list, its adapter and the see-more
            // listener are set.
            binding.topMemberFavoriteCouponLayout.visibility = View.VISIBLE
        }
    }

    /**
     * カード情報表示処理
     */
    private fun setupCardInfo() {
        // Runs on the main looper. The barcode bitmap is generated from the card id only when
        // SekiUtils has none saved, and the new bitmap is saved for later displays.
        Handler(Looper.getMainLooper()).post {
            // バーコード表示
            binding.topMemberBarcodeImage.let {
                var bitmap: Bitmap? = SekiUtils.getBarcodeBitmap(requireContext())
                if (bitmap == null) {
                    val cardId = SekiUtils.getCardId(requireContext())
                    val cardImageProvider = NautilusUserInfoJANCodeImageProvider()
                    bitmap = cardImageProvider.provideCodeImage(cardId, 900, 165)

                    SekiUtils.saveBarcodeBitmap(requireContext(), bitmap)
                }

                it.setImageBitmap(bitmap)
                it.setOnClickListener {
                    // Tapping the barcode raises screen brightness for 4.5 seconds.
                    brightnessIncrease()
                }
            }
            // カード番号表示
            val cardId = SekiUtils.getCardId(requireContext())
            // Only 13-character ids are split into groups; other lengths leave the text as it was.
            // Example: "1234567890123" becomes "1234 5678 9012 3".
            if (cardId.length == 13) { // SekiアプリのカードIDは13桁
                binding.topMemberBarcodeNumber.text = cardId.substring(0, 4) + " " +
                        cardId.substring(4, 8) + " " +
                        cardId.substring(8, 12) + " " +
                        cardId.substring(12, 13)
            }
        }
    }

    /**
     * ログイン状態に応じてレイアウトを切り替える
     */
    private fun switchLayout() {
        // The login state is read on the calling thread before posting, and the posted block uses
        // that value.
        val isLogin = SekiUtils.isLogin(requireContext())

        Handler(Looper.getMainLooper()).post {
            if (isLogin) {
                binding.topUnregisteredUserLayout.visibility = View.GONE
                binding.topMemberLayout.visibility = View.VISIBLE

                binding.topMemberPossessionPoint.apply {
                    // An empty cardPoint, as after any point failure, shows "--".
                    text = cardPoint.ifEmpty { "--" }
                }
            } else {
                // LightingColorFilter multiplies each color by gray and adds nothing, so the
                // unregistered card image is drawn darkened.
                binding.topUnregisteredCardImage.colorFilter = LightingColorFilter(Color.GRAY, 0)
                binding.topUnregisteredUserLayout.visibility = View.VISIBLE
                binding.topMemberLayout.visibility = View.GONE
            }

            // Listeners are set only for the layout being shown; setOnClickListener replaces
            // earlier listeners, so repeated calls do not stack.
            setupTapEvent(isLogin)

            // プログレスバーの非表示
            binding.progressLayout.visibility = View.GONE
        }
    }

    /**
     * タップイベントの割り当て
     * @param isLogin Boolean
     */
    private fun setupTapEvent(isLogin: Boolean) {
        if (isLogin) {
            binding.topMemberRakutenButton.setOnClickListener {
                // 楽天アプリへの遷移処理
                val intent = Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // The link opens through ACTION_VIEW as a fresh task; when no app can handle it
                // the ActivityNotFoundException is logged and nothing opens.
                intent.data = Uri.parse("https://r10.to/dralevo_aid")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e(TAG, "[rakuten point app] " + e.stackTraceToString())
                }
            }
        } else {
            // The logged-out buttons open registration, login or an external link, in that order
            // of listeners.
            binding.topUnregisteredFirstUserRegisterButton.setOnClickListener {
                // 新規会員登録に画面に遷移
                startActivity(Intent(requireActivity(), SelectCardOrNoCardActivity::class.java))
            }
            binding.topUnregisteredRegisteredUserLoginButton.setOnClickListener {
                // ログイン画面に遷移
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
            binding.topUnregisteredRegisteredUserRakutenButton.setOnClickListener {
                // 楽天アプリへの遷移処理
                val intent = Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // Handled like the member-layout button, with its own fixed link and the same
                // logging when no app can open it.
                intent.data = Uri.parse("https://finance.jp.rakuten-static.com/rpay/app/link/pp-home/index.html")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e(TAG, "[rakuten point app] " + e.stackTraceToString())
                }
            }
        }
    }
}
