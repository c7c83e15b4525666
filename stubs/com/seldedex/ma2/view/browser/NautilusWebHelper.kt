// Stand-in for the vendor SDK's URL opening helpers: the SDK can't be had, so a URL goes to the app's
// URL handler when one is set, else opens as asked: Custom Tabs, the in-app browser screen or a browser.
package com.seldedex.ma2.view.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserOption
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserSetting
import com.seldedex.ma2.view.in_app_browser.NautilusWebViewJavascriptInterface
import java.util.concurrent.CopyOnWriteArrayList

enum class URLBrowseType { CHROME_CUSTOM_TABS, IN_APP_BROWSER, EXTERNAL_BROWSER }

interface NautilusUrlHandler {
    fun launchUrl(context: Context, url: Uri, browseType: URLBrowseType)
}

object NautilusWebHelper {
    @Volatile
    private var urlHandler: NautilusUrlHandler? = null

    /** Added to every WebView of the in-app browser. */
    val javascriptInterfaces = CopyOnWriteArrayList<NautilusWebViewJavascriptInterface>()

    fun setUrlHandler(handler: NautilusUrlHandler?) {
        urlHandler = handler
    }

    fun addJavascriptInterface(javascriptInterface: NautilusWebViewJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
    }

    /** Opens [url] in Custom Tabs. */
    fun launchUrl(context: Context, url: String) = launchUrl(context, Uri.parse(url), URLBrowseType.CHROME_CUSTOM_TABS)

    fun launchUrl(context: Context, url: Uri, browseType: URLBrowseType) {
        urlHandler?.let { return it.launchUrl(context, url, browseType) }
        val newTask = if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK
        when (browseType) {
            URLBrowseType.CHROME_CUSTOM_TABS -> CustomTabsIntent.Builder().setShowTitle(true).build()
                .apply { intent.addFlags(newTask) }.launchUrl(context, url)
            URLBrowseType.IN_APP_BROWSER -> context.startActivity(
                NautilusInAppBrowserActivity.createIntentForWebPage(
                    context, url, NautilusInAppBrowserSetting(), NautilusInAppBrowserOption(null)
                ).addFlags(newTask)
            )
            URLBrowseType.EXTERNAL_BROWSER -> context.startActivity(Intent(Intent.ACTION_VIEW, url).addFlags(newTask))
        }
    }
}
