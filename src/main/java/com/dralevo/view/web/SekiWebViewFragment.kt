/*
 * Shows a web page inside a fragment for a register, update or forgot-password flow, and turns
 * links that contain "native:://" markers into app screen changes. onViewCreated creates the
 * WebView and then either builds the start URL from the fragment arguments through getUrl, which
 * also records the type, register key, card id and analytics builder, or restores those fields and
 * the page from saved state. SekiWebViewClient watches each navigation and, when a URL contains a
 * marker, launches or finishes activities instead of loading it. On a main-frame load error it
 * sets a flag and shows a dialog whose OK button leads to the top screen. The error flag and the
 * progress layout are shared between the client callbacks and the fragment, and the WebView is
 * paused, stopped and destroyed in step with the fragment's lifecycle.
 */
package com.dralevo.view.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.databinding.FragmentSekiWebViewBinding
import com.dralevo.utils.ApiResponseEventPropertyBuilder
import com.dralevo.utils.ApiType
import com.dralevo.utils.DialogUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.login.LoginActivity
import com.dralevo.view.registrationcomplete.RegistrationCompleteActivity

import java.net.URLEncoder

class SekiWebViewFragment : Fragment() {
    companion object {
        private val TAG: String = "SekiWebViewFragment"
        /**
         * Delay before the progress layout is hidden after a page finishes; it is converted to
         * Long when posted.
         */
        private const val PROGRESS_DELAY_MILLISECOND = 500

        private const val USER_AGENT_PREFIX = "sekiAppWebView/"

        /**
         * Paths appended to the seki_web_endpoint string. getUrl uses them to build the start URL,
         * and isApiRequest uses them to test URL prefixes for the current type.
         */
        const val WEB_API_PATH_REGISTER = "card/register"
        const val WEB_API_PATH_UPDATE = "card/update"
        const val WEB_API_PATH_FORGOT = "forgot_password/send"

        /**
         * These markers are found anywhere in a navigated URL by a substring match, not by parsing
         * a scheme, so any link or redirect whose URL contains one triggers it.
         */
        private const val NATIVE_BACK = "native:://back"
        private const val NATIVE_TOP = "native:://top"
        private const val NATIVE_LOGIN = "native:://login"
        private const val NATIVE_REGIST = "native:://regist"
    }

    private lateinit var binding: FragmentSekiWebViewBinding

    private var mWebView: HTML5WebView? = null
    private var progressBarLayout: LinearLayout? = null
    /**
     * Bound to the main looper so that progressRun always runs on the UI thread, where view
     * visibility may be changed.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by a main-frame load error and cleared only in onViewCreated, so once it is set, every
     * later onPageFinished in this view hides the WebView again.
     */
    private var mErrorReceived = false

    /**
     * Filled by getUrl or from saved state. "register", "update" and "forgot" are the recognised
     * values; any other value leaves eventPropertyBuilder null.
     */
    private var type: String = ""
    private var registerKey: String = ""
    private var cardId: String? = null

    private var eventProperty: String? = null
    private var isEventSent = false
    private var eventPropertyBuilder: ApiResponseEventPropertyBuilder? = null
    private var isNeedSendTapMemberInfoChangeEvent = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSekiWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mErrorReceived = false
        CookieManager.getInstance().setAcceptCookie(true)

        // Create WebView
        mWebView = HTML5WebView(requireContext())
        mWebView?.webViewClient = SekiWebViewClient()
        // Downloads are handed to another app by URL and MIME type instead of being fetched inside
        // the WebView; with no app for the type, nothing opens.
        mWebView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), mimetype)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.d(TAG, "[onDownloadStart] no app for $mimetype")
            }
        }

        // The cast requires HTML5WebView to already sit in a parent. It is detached first because
        // a view that still has a parent cannot be added to webviewParent.
        val parent = mWebView?.parent as ViewGroup
        parent.removeView(mWebView)
        binding.webviewParent.addView(mWebView)

        if (savedInstanceState == null) {
            // 初回表示時は引数から URL を組み立てて読み込む
            callInitialRequest(arguments)
        } else {
            // 画面回転や一時的なPause
            type = savedInstanceState.getString(SekiWebViewActivity.EXTRA_KEY_TYPE, "")
            registerKey = savedInstanceState.getString(SekiWebViewActivity.EXTRA_KEY_REGISTER_KEY, "")
            cardId = savedInstanceState.getString("extra_key_card_id")
            eventProperty = savedInstanceState.getString("extra_key_event_property")
            isEventSent = savedInstanceState.getBoolean("extra_key_event_sent")

            // Uses the same type-to-ApiType mapping as getUrl and rebuilds the builder, because
            // only plain values are read back from the Bundle. A type missing from saved state
            // reads as "" and leaves the builder null.
            when (type) {
                "register" -> eventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.WEB_REGISTER)
                "update" -> eventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.WEB_UPDATE)
                "forgot" -> eventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.WEB_FORGOT)
                else -> eventPropertyBuilder = null
            }

            // Restores the WebView's history and current page from the same Bundle instead of
            // loading the start URL again.
            mWebView?.restoreState(savedInstanceState)
        }

        Log.d(TAG, "[onCreateCalled] registerKey = $registerKey")
        Log.d(TAG, "[onCreateCalled] cardId = $cardId")
    }

    /**
     * Builds the start URL and, as a side effect, sets type, registerKey, cardId, eventProperty,
     * isNeedSendTapMemberInfoChangeEvent and eventPropertyBuilder for the later client callbacks.
     * Null arguments or an unknown type give the bare endpoint. For example, type "update" with
     * app id A and card id 42 gives the endpoint followed by "card/update?app_id=A&card_id=42".
     */
    private fun getUrl(arguments: Bundle?): String {
        val builder = StringBuilder()
        builder.append(getString(R.string.seki_web_endpoint))

        if (arguments != null) {
            val appId = SekiUtils.getAppId(requireContext())

            type = arguments.getString(SekiWebViewActivity.EXTRA_KEY_TYPE, "")
            if (TextUtils.equals("register", type)) {
                // register
                builder.append("$WEB_API_PATH_REGISTER?app_id=$appId")
                registerKey = arguments.getString(SekiWebViewActivity.EXTRA_KEY_REGISTER_KEY, "")
                // register_key is form-encoded as UTF-8, so a key "a b" goes out as "a+b". A
                // missing key becomes "", and the parameter is still sent with an empty value.
                builder.append("&register_key=" + URLEncoder.encode(registerKey, "UTF-8"))
                cardId = arguments.getString("extra_key_card_id")
                // card_id is added only when the arguments contain it.
                if (cardId != null) {
                    builder.append("&card_id=$cardId")
                }
                eventProperty = arguments.getString("extra_key_event_property")
                eventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.WEB_REGISTER)
            } else if (TextUtils.equals("update", type)) {
                // update
                builder.append("$WEB_API_PATH_UPDATE?app_id=$appId")
                cardId = arguments.getString("extra_key_card_id")
                if (cardId != null) {
                    builder.append("&card_id=$cardId")
                }

                // Defaults to false when the flag is absent from the arguments.
                isNeedSendTapMemberInfoChangeEvent = arguments.getBoolean("extra_key_from_tap_member_information_change", false)
                eventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.WEB_UPDATE)
            } else if (TextUtils.equals("forgot", type)) {
                // pass forgot
                builder.append("$WEB_API_PATH_FORGOT?app_id=$appId")
                eventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.WEB_FORGOT)
            }
        }
        val url = builder.toString()
        Log.d(TAG, "[getUrl] $url")
        return url
    }

    private fun callInitialRequest(arguments: Bundle?) {
        val url = getUrl(arguments)
        mWebView?.loadUrl(url)
    }

    /**
     * Hides the layout after the delay rather than at once. Because startProgress cancels a
     * pending hide, a new page that starts within 500 ms keeps the layout visible.
     */
    private fun finishProgress() {
        mHandler.postDelayed(progressRun, PROGRESS_DELAY_MILLISECOND.toLong())
    }

    private val progressRun = Runnable { progressBarLayout?.visibility = View.GONE }

    private fun startProgress() {
        Log.d(TAG, "[startProgress]")
        progressBarLayout?.visibility = View.VISIBLE
        // Drops any hide still queued from the previous page's finish.
        mHandler.removeCallbacks(progressRun)
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "[onResume]")
        mWebView?.let {
            Log.d(TAG, "[title] " + it.title)
            // Undoes what onPause stopped. resumeTimers acts on all WebViews in the process, not
            // only this one.
            it.onResume()
            it.resumeTimers()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "[onPause]")
        mWebView?.let {
            // Each time the fragment leaves the foreground, loading stops and the cache, including
            // its disk files, is cleared. pauseTimers pauses timers for every WebView in the
            // process.
            it.stopLoading()
            it.clearCache(true)
            it.pauseTimers()
            it.hideCustomView()
            it.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "[onStop]")
        mWebView?.stopLoading()
        // Writes cookies held in memory to persistent storage, so the session survives if the
        // process is killed while the fragment is stopped.
        CookieManager.getInstance().flush()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mWebView?.let {
            // The WebView is detached before destroy. Nulling the field afterwards makes every
            // later null-safe call on mWebView do nothing.
            binding.webviewParent.removeView(it)
            it.destroy()
        }
        mWebView = null
    }

    private inner class SekiWebViewClient : WebViewClient() {
        /**
         * Runs on a background thread for every resource. It returns the default response, so
         * requests load normally.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            Log.d(TAG, "[shouldInterceptRequest]")
            return super.shouldInterceptRequest(view, request)
        }

        /**
         * Markers are checked in a fixed order: top, registration complete, login, back. A URL
         * containing several markers acts on the first one that matches. Returning true cancels
         * the load; returning false lets the WebView load the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            Log.d(TAG, "[shouldOverrideUrlLoading] url: $url")
            if (shouldTransTop(url)) {
                Log.d(TAG, "[shouldOverrideUrlLoading] shouldTransTop")
                transTop()
                return true
            }
            if (shouldTransRegisterComplete(url)) {
                Log.d(TAG, "[shouldOverrideUrlLoading] shouldTransRegisterComplete")
                // Passes the registerKey and cardId taken from the start arguments on to the
                // completion screen, then closes this activity.
                val intent = RegistrationCompleteActivity.getIntent(requireActivity(), registerKey, cardId)
                startActivity(intent)
                requireActivity().finish()
                return true
            }
            if (shouldTransLogin(url)) {
                Log.d(TAG, "[shouldOverrideUrlLoading] shouldTransLogin")
                val intent = Intent(requireActivity(), LoginActivity::class.java)
                // If LoginActivity is already in the task, the activities above it are cleared
                // instead of stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                requireActivity().finish()
                return true
            }
            if (shouldTransBack(url)) {
                Log.d(TAG, "[shouldOverrideUrlLoading] shouldTransBack")
                requireActivity().finish()
                return true
            }
            return false
        }

        private fun shouldTransTop(url: String): Boolean {
            return url.contains(NATIVE_TOP)
        }

        private fun shouldTransLogin(url: String): Boolean {
            return url.contains(NATIVE_LOGIN)
        }

        private fun shouldTransRegisterComplete(url: String): Boolean {
            return url.contains(NATIVE_REGIST)
        }

        private fun shouldTransBack(url: String): Boolean {
            return url.contains(NATIVE_BACK)
        }

        /**
         * Calls NautilusNavigation.navigate with "top", starts MainActivity, and then finishes
         * this activity together with every activity below it in the task that shares its
         * affinity.
         */
        private fun transTop() {
            NautilusNavigation.navigate("top")
            val intent = Intent(requireActivity(), MainActivity::class.java)
            startActivity(intent)
            requireActivity().finishAffinity()
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            Log.d(TAG, "[onReceivedError] errorCode = " + error?.errorCode + " " + error?.description)
            // An image or script of the page that fails to load leaves the page as it is.
            if (request?.isForMainFrame == false) return

            // A null request does not return above, because null == false is false, so it is
            // handled as a main-frame error. Setting the flag makes onPageFinished hide the page
            // and show a snackbar.
            mErrorReceived = true

            // Records the error code in the analytics builder when a type created one; the code is
            // null when error is null.
            eventPropertyBuilder?.setHttpStatusCode(error?.errorCode)

            when {
                // The disconnected case is recognised by the exact description text and is checked
                // before the timeout code. Each dialog's OK button runs transTop.
                TextUtils.equals(error?.description, "net::ERR_INTERNET_DISCONNECTED") -> {
                    DialogUtil().showOkDialog(
                        requireActivity(),
                        getString(R.string.error_network),
                        { _, _ ->
                            transTop()
                        },
                        false
                    )
                }

                error != null && error.errorCode == WebViewClient.ERROR_TIMEOUT -> {
                    DialogUtil().showOkDialog(
                        requireActivity(),
                        getString(R.string.error_api_timeout),
                        { _, _ ->
                            transTop()
                        },
                        false
                    )
                }

                else -> {
                    // 400..599 の場合はこのダイアログに続けて共通のダイアログも表示される
                    if (error?.errorCode in 400..599) {
                        DialogUtil().showOkDialog(
                            requireActivity(),
                            getString(R.string.error_api_timeout),
                            { _, _ ->
                                transTop()
                            },
                            false
                        )
                    }

                    DialogUtil().showOkDialog(
                        requireActivity(),
                        getString(R.string.error_api_timeout),
                        { _, _ ->
                            transTop()
                        },
                        false
                    )
                }
            }
        }

        /**
         * Makes the WebView visible again in case an earlier error hid it, then shows the progress
         * layout and cancels any pending hide.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Log.d(TAG, "[onPageStarted] url:$url")
            mWebView?.visibility = View.VISIBLE
            startProgress()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.d(TAG, "[onPageFinished] url:$url")
            if (mErrorReceived) {
                mWebView?.visibility = View.GONE
                Snackbar.make(binding.toolBar, "通信できませんでした", Snackbar.LENGTH_SHORT).show()
            }

            // The toolbar shows the loaded page's title, which can be null.
            binding.toolBar.title = view?.title

            finishProgress()
        }

        /**
         * Returns true only when url starts with the endpoint followed by the path for the current
         * type. For example, type "forgot" matches the endpoint followed by
         * "forgot_password/send?app_id=A". An empty or unknown type matches nothing.
         */
        private fun isApiRequest(url: String): Boolean {
            Log.d(TAG, "[isApiRequest] url = $url")
            val apiRoot = getString(R.string.seki_web_endpoint)
            if (TextUtils.equals(type, "register")) {
                Log.d(TAG, "[isApiRequest] match SekiWebViewActivity.TYPE_REGISTER")
                return url.startsWith("$apiRoot$WEB_API_PATH_REGISTER")
            } else if (TextUtils.equals(type, "update")) {
                Log.d(TAG, "[isApiRequest] match SekiWebViewActivity.TYPE_UPDATE")
                return url.startsWith("$apiRoot$WEB_API_PATH_UPDATE")
            } else if (TextUtils.equals(type, "forgot")) {
                Log.d(TAG, "[isApiRequest] match SekiWebViewActivity.TYPE_FORGOT")
                return url.startsWith("$apiRoot$WEB_API_PATH_FORGOT")
            }

            Log.d(TAG, "[isApiRequest] do not match")
            return false
        }
    }
}
