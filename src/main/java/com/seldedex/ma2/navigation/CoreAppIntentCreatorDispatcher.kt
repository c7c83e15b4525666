/*
 * Each function only forwards to the screen's own createIntent. A content item is reduced to its
 * id and type, so no other field of ContentForView reaches the detail screen.
 */
package com.seldedex.ma2.navigation

import android.content.Context
import android.content.Intent
import com.seldedex.ma2.content.view.ContentDetailActivity
import com.seldedex.ma2.content.view.ContentForView
import com.seldedex.ma2.lottery_ui.view.LotteryDetailActivity

/**
 * The screens that the SDK's lists open for one item, in one place, so that MainActivity (the
 * intent creator the SDK asks) and the routes open the same screens.
 */
object CoreAppIntentCreatorDispatcher {
    fun createContentDetailActivityIntent(context: Context, content: ContentForView): Intent =
        ContentDetailActivity.createIntent(context, content.contentId, content.contentType)

    /**
     * The lottery route in addRoutesFromNautilus calls this once lottery_id has parsed as a
     * number.
     */
    fun createLotteryDetailActivityIntent(context: Context, lotteryId: Int): Intent =
        LotteryDetailActivity.createIntent(context, lotteryId)
}
