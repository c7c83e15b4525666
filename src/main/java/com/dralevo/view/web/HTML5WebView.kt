/*
 * Hosts HTML5 content and handles full-screen requests. The chrome client adds the page's
 * full-screen view next to the WebView in its current parent and hides the WebView, and
 * hideCustomView undoes that. customView and customViewCallback hold the shown view and its
 * callback between the two.
 */
package com.dralevo.view.web

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * A WebView for HTML5 pages: JavaScript and DOM storage on, and a page's full-screen view (a
 * video, say) shown in place of the WebView inside whatever container holds it at that time.
 *
 * It is created already placed in a FrameLayout of its own, so it always has a parent. A host that
 * wants it elsewhere removes it from that parent first.
 */
class HTML5WebView(context: Context) : WebView(context) {

    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    init {
        // The FrameLayout gives the WebView a parent from the start, so onShowCustomView has a
        // container even before a host places it.
        FrameLayout(context).addView(this, fullSize())
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                // Only one full-screen view at a time; a second request is refused at once.
                val container = parent as? ViewGroup
                if (customView != null || container == null) {
                    callback.onCustomViewHidden()
                    return
                }
                container.addView(view, fullSize())
                customView = view
                customViewCallback = callback
                // GONE takes the WebView out of layout while the full-screen view covers the
                // container.
                visibility = View.GONE
            }

            override fun onHideCustomView() {
                // The page itself ended full screen; the cleanup is the same as for an exit
                // started by the host.
                hideCustomView()
            }
        }
    }

    /**
     * Leaves the full-screen view, if one is shown: removes it, shows the page again and tells the
     * page that the view is gone.
     */
    fun hideCustomView() {
        val view = customView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        customView = null
        visibility = View.VISIBLE
        // The callback is told only after the WebView is visible again, and cleared so that a
        // second call does nothing.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    private companion object {
        fun fullSize() =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
