// Stand-in for the vendor SDK's content (article) module: the SDK can't be had, so contents are kept in
// memory (empty until addContent) and counts answer from them; listeners hear on the main thread.
package com.seldedex.ma2.content

import com.seldedex.ma2.content.view.ContentForView
import com.seldedex.ma2.util.runOnMainThread
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import java.util.concurrent.CopyOnWriteArrayList

/** The kinds the content paths name: content, private_content, favorite_shop_content. */
enum class ContentType { COMMON, PRIVATE, FAVORITE_SHOP }

data class ContentApiError(val errorCode: Int, val errorMessage: String?)

object NautilusContent {
    interface ContentCountResponseListener {
        fun onSuccess(count: Int)
        fun onApiProcessFailure(apiError: ContentApiError)
        fun onFailure(exception: Exception)
    }

    private val contents = CopyOnWriteArrayList<ContentForView>()

    /** Adds a content as the content server would deliver it. */
    fun addContent(content: ContentForView) {
        contents.add(content)
    }

    /** Takes a content back, as the content server would when it is withdrawn. */
    fun removeContent(content: ContentForView) {
        contents.remove(content)
    }

    fun getCommonContentCount(since: NautilusZonedDateTime?, listener: ContentCountResponseListener) =
        count(since, listener, ContentType.COMMON)

    fun getPrivateContentCount(since: NautilusZonedDateTime?, listener: ContentCountResponseListener) =
        count(since, listener, ContentType.PRIVATE)

    fun getFavoriteShopContentCount(since: NautilusZonedDateTime?, listener: ContentCountResponseListener) =
        count(since, listener, ContentType.FAVORITE_SHOP)

    /** Counts the contents of [type] published after [since] (all of them when it is null). */
    private fun count(since: NautilusZonedDateTime?, listener: ContentCountResponseListener, type: ContentType) {
        val count = contents.count { it.contentType == type && (since == null || it.publishStartDateTime > since) }
        runOnMainThread { listener.onSuccess(count) }
    }
}
