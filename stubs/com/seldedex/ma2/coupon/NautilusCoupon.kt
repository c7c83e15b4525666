// Stand-in for the vendor SDK's coupon module: the SDK can't be had, so coupons are kept in memory
// (empty until addCoupon) and every query answers from them; listeners hear on the main thread.
package com.seldedex.ma2.coupon

import com.seldedex.ma2.util.runOnMainThread
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/** The kinds the coupon paths name: common_coupon, individual_coupon, coupon_store, individual_active_coupon. */
enum class CouponType { COMMON, PERSONALIZED, SHOP, PRIZE }

data class CouponImage(val imageUrl: String?)

data class Coupon(
    val couponId: Int,
    val couponType: CouponType?,
    val couponTitle: String?,
    val publishStartDateTime: NautilusZonedDateTime,
    val publishEndDateTime: NautilusZonedDateTime? = null,
    val useStartDateTime: NautilusZonedDateTime? = null,
    val useEndDateTime: NautilusZonedDateTime? = null,
    /** When the member used it; null while unused. */
    val couponUseDateTime: NautilusZonedDateTime? = null,
    /** How long a used coupon stays valid; null when it ends on use. */
    val validMinutesAfterUse: Int? = null,
    val maxSheet: Int? = null,
    val useCount: Int? = null,
    val couponImages: List<CouponImage>? = null,
    val isFavorite: Boolean = false,
)

data class CouponApiError(val errorCode: Int, val errorMessage: String?)

object NautilusCoupon {
    interface CouponListResponseListener {
        fun onSuccess(result: List<Coupon>)
        fun onApiProcessFailure(error: CouponApiError)
        fun onFailure(exception: Exception)
    }

    interface CouponCountResponseListener {
        fun onSuccess(count: Int)
        fun onApiProcessFailure(apiError: CouponApiError)
        fun onFailure(exception: Exception)
    }

    private val coupons = CopyOnWriteArrayList<Coupon>()

    /** Adds a coupon as the coupon server would deliver it. */
    fun addCoupon(coupon: Coupon) {
        coupons.add(coupon)
    }

    /** Takes a coupon back, as the coupon server would when it is withdrawn. */
    fun removeCoupon(coupon: Coupon) {
        coupons.remove(coupon)
    }

    fun getFavoriteCouponList(listener: CouponListResponseListener) {
        val result = coupons.filter { it.isFavorite }
        runOnMainThread { listener.onSuccess(result) }
    }

    fun getCommonCouponCount(since: NautilusZonedDateTime?, listener: CouponCountResponseListener) =
        count(since, listener, CouponType.COMMON)

    fun getPrivateCouponCount(since: NautilusZonedDateTime?, listener: CouponCountResponseListener) =
        count(since, listener, CouponType.PERSONALIZED, CouponType.PRIZE)

    fun getFavoriteShopCouponCount(since: NautilusZonedDateTime?, listener: CouponCountResponseListener) =
        count(since, listener, CouponType.SHOP)

    /** Counts the coupons of [types] published after [since] (all of them when it is null). */
    private fun count(since: NautilusZonedDateTime?, listener: CouponCountResponseListener, vararg types: CouponType) {
        val count = coupons.count { it.couponType in types && (since == null || it.publishStartDateTime > since) }
        runOnMainThread { listener.onSuccess(count) }
    }

    /** The use time plus [Coupon.validMinutesAfterUse]; null when either is missing. */
    fun calculateUsedCouponValidEndDate(coupon: Coupon): NautilusZonedDateTime? {
        val used = coupon.couponUseDateTime ?: return null
        val minutes = coupon.validMinutesAfterUse ?: return null
        val end = used.toInstant().plusSeconds(minutes * 60L).atZone(ZoneId.systemDefault())
        return NautilusZonedDateTime(end.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)))
    }
}
