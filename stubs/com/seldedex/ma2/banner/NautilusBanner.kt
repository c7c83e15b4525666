// Stand-in for the vendor SDK's banner module: the SDK can't be had, so banners are kept in memory
// (empty until setBanners), shown as a list of tappable titles, and each tap is kept in an action log
// that flushBannerActionLog sends off (there is no server: it is cleared).
package com.seldedex.ma2.banner

import android.content.Context
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.NautilusModuleStatus
import com.seldedex.ma2.util.runOnMainThread
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType

sealed class NautilusBannerLink

/** A link into the app: [transParam] is a navigation path. */
class NautilusBannerAppLink(val transParam: String?) : NautilusBannerLink()

/** A web link, opened inside the app or, when [isExternal], in an outside browser. */
class NautilusBannerWebLink(val linkUrl: String?, val isExternal: Boolean = false) : NautilusBannerLink()

data class Banner(val bannerId: Int, val title: String?, val link: NautilusBannerLink?)

data class BannerApiError(val errorCode: Int, val errorMessage: String?)

interface NautilusBannerViewActionListener {
    fun onClickBannerInAppLink(banner: Banner, link: NautilusBannerAppLink)

    /** True when the app opened the link itself; otherwise the banner view opens it in the in-app browser. */
    fun onClickBannerInternalLink(banner: Banner, link: NautilusBannerWebLink): Boolean

    /** True when the app opened the link itself; otherwise the banner view opens it in a browser. */
    fun onClickBannerExternalLink(banner: Banner, link: NautilusBannerWebLink): Boolean
}

/** One row per banner; a tap is logged and handed to the action listener by its link kind. */
class NautilusBannerListView(context: Context, banners: List<Banner>) : LinearLayout(context) {
    private var listener: NautilusBannerViewActionListener? = null

    init {
        orientation = VERTICAL
        banners.forEach { banner ->
            addView(TextView(context).apply {
                text = banner.title
                setOnClickListener { onClick(banner) }
            })
        }
    }

    fun setBannerActionListener(listener: NautilusBannerViewActionListener?) {
        this.listener = listener
    }

    private fun onClick(banner: Banner) {
        NautilusBanner.logAction(banner)
        when (val link = banner.link) {
            is NautilusBannerAppLink -> listener?.onClickBannerInAppLink(banner, link)
            is NautilusBannerWebLink -> {
                val handled = if (link.isExternal) listener?.onClickBannerExternalLink(banner, link)
                else listener?.onClickBannerInternalLink(banner, link)
                val url = link.linkUrl
                if (handled != true && url != null) {
                    val type = if (link.isExternal) URLBrowseType.EXTERNAL_BROWSER else URLBrowseType.IN_APP_BROWSER
                    NautilusWebHelper.launchUrl(context, Uri.parse(url), type)
                }
            }
            null -> {}
        }
    }
}

object NautilusBanner {
    interface BannerActionLogResponseListener {
        fun onSuccess(result: Unit)
        fun onApiProcessFailure(error: BannerApiError)
        fun onFailure(exception: Exception)
    }

    @Volatile
    private var banners: List<Banner> = emptyList()
    private val actionLog = mutableListOf<Int>()

    /** The banner module is ready once the SDK has initialised. */
    val moduleStatus: NautilusModuleStatus get() = NautilusApp.moduleStatus

    /** Puts the banners to show (what the banner server would deliver). */
    fun setBanners(banners: List<Banner>) {
        this.banners = banners.toList()
    }

    /** Tapped banner ids not yet flushed. */
    fun getActionLog(): List<Int> = synchronized(actionLog) { actionLog.toList() }

    internal fun logAction(banner: Banner) {
        synchronized(actionLog) { actionLog.add(banner.bannerId) }
    }

    /** The banner list, or null while the module is not ready. */
    fun getBannerListView(context: Context): NautilusBannerListView? =
        if (moduleStatus == NautilusModuleStatus.SUCCESS) NautilusBannerListView(context, banners) else null

    /** Sends the logged taps and clears them; the listener hears on the main thread. */
    fun flushBannerActionLog(listener: BannerActionLogResponseListener) {
        synchronized(actionLog) { actionLog.clear() }
        runOnMainThread { listener.onSuccess(Unit) }
    }
}
