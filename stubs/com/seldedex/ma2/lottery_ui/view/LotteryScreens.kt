// Stand-in for the vendor SDK's lottery screens: the SDK can't be had, so each is one plain screen that
// shows its title and the parameters it was opened with.
package com.seldedex.ma2.lottery_ui.view

import android.content.Context
import android.content.Intent
import com.seldedex.ma2.view.NautilusPlainScreenActivity

/** Implemented by the app to choose the screen a lottery opens in. */
interface NautilusLotteryDetailActivityIntentCreator {
    fun createLotteryDetailActivityIntent(context: Context, lotteryId: Int): Intent
}

class LotteryListActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Lotteries"
}

class LotteryDetailActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Lottery"

    companion object {
        const val EXTRA_LOTTERY_ID = "lottery_id"

        fun createIntent(context: Context, lotteryId: Int): Intent =
            Intent(context, LotteryDetailActivity::class.java).putExtra(EXTRA_LOTTERY_ID, lotteryId)
    }
}
