// Stand-in for the vendor SDK's coupon screens: the SDK can't be had, so each is one plain screen that
// shows its title and the parameters it was opened with.
package com.seldedex.ma2.coupon.view

import android.content.Context
import android.content.Intent
import com.seldedex.ma2.coupon.CouponType
import com.seldedex.ma2.view.NautilusPlainScreenActivity
import com.seldedex.ma2.view.NautilusPlainScreenFragment

class CouponDetailActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Coupon"

    companion object {
        const val EXTRA_COUPON_ID = "coupon_id"
        const val EXTRA_COUPON_TYPE = "coupon_type"

        fun createIntent(context: Context, couponId: Int, couponType: CouponType): Intent =
            Intent(context, CouponDetailActivity::class.java)
                .putExtra(EXTRA_COUPON_ID, couponId)
                .putExtra(EXTRA_COUPON_TYPE, couponType.name)
    }
}

class FavoriteCouponListActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Favorite coupons"

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, FavoriteCouponListActivity::class.java)
    }
}

/** The coupon list (path common_coupon), as a tab and as a screen of its own. */
class CouponListFragment : NautilusPlainScreenFragment() {
    override val screenTitle get() = "Coupons"
}

class CouponListActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Coupons"
}
