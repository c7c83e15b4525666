// Stand-in for the vendor SDK's in-app browser: the SDK can't be had, so it is the plain SDK screen
// (title and parameters) with a WebView below that loads the URL with the added JavaScript interfaces.
package com.seldedex.ma2.view.in_app_browser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.NautilusAnalyticsEvent
import com.seldedex.ma2.analytics.EventDateTime
import com.seldedex.ma2.analytics.Latitude
import com.seldedex.ma2.analytics.Longitude
import com.seldedex.ma2.analytics.PreviousEvent
import com.seldedex.ma2.analytics.SegmentId
import com.seldedex.ma2.analytics.SessionId
import com.seldedex.ma2.view.NautilusPlainScreenActivity
import com.seldedex.ma2.view.browser.NautilusWebHelper
import org.json.JSONObject

/** How the browser behaves; the stand-in has no settings of its own. */
class NautilusInAppBrowserSetting

class NautilusInAppBrowserOption(val title: String?)

/** An object a page's JavaScript reaches as window.<[interfaceName]>. */
interface NautilusWebViewJavascriptInterface {
    val interfaceName: String
}

/** Lets a page send analytics events: `AnalyticsInterface.sendEvent(name, '{"key": "value"}')`. */
class NautilusAnalyticsJavaScriptInterface(
    @Suppress("UNUSED_PARAMETER") context: Context,
    override val interfaceName: String,
) : NautilusWebViewJavascriptInterface {

    @JavascriptInterface
    fun sendEvent(eventName: String, propertiesJson: String?) {
        val json = JSONObject(propertiesJson?.ifBlank { null } ?: "{}")
        NautilusAnalytics.sendEvent(WebEvent(eventName, json.keys().asSequence().associateWith { json.get(it) }))
    }

    private class WebEvent(override val eventName: String, private val properties: Map<String, Any?>) : NautilusAnalyticsEvent() {
        override fun buildEventProperties(
            previousEvent: PreviousEvent?, latitude: Latitude?, longitude: Longitude?,
            sessionId: SessionId?, eventDateTime: EventDateTime?, segmentId: SegmentId?,
        ) {
            super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
            _eventProperties.putAll(properties)
        }
    }
}

class NautilusInAppBrowserActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = intent.getStringExtra(EXTRA_TITLE) ?: "Browser"

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            NautilusWebHelper.javascriptInterfaces.forEach { addJavascriptInterface(it, it.interfaceName) }
            intent.getStringExtra(EXTRA_URL)?.let { loadUrl(it) }
        }
        (requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).addView(webView)
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        fun createIntentForWebPage(
            context: Context,
            url: Uri,
            @Suppress("UNUSED_PARAMETER") setting: NautilusInAppBrowserSetting,
            option: NautilusInAppBrowserOption,
        ): Intent = Intent(context, NautilusInAppBrowserActivity::class.java)
            .putExtra(EXTRA_URL, url.toString())
            .putExtra(EXTRA_TITLE, option.title)
    }
}
