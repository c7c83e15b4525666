/*
 * Decides a coupon's use status by comparing the current time with the coupon's dates, its
 * used-state validity and its issue limit. The current time comes from the server clock when
 * available. Every timestamp string is parsed with the same pattern that includes a zone offset.
 * Checks run in a fixed order and the first match wins: before start, then used, then past the
 * end, then sold out, and otherwise usable.
 */
package com.dralevo.nautilus.coupon

import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.server_time.NautilusServerTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CustomNautilusCouponUtil {
    /**
     * クーポンの利用状態を返す
     *
     * @return 配信前／利用可／使用済／満了／売り切れ
     */
    fun couponUseStatus(coupon: Coupon): UseStatus {
        // 現在日時
        val currentDate = currentDate()

        // チェック用に利用開始・終了日時を取得
        // 利用可能開始
        var startDateTime = coupon.useStartDateTime?.let {
            SimpleDateFormat(PATTERN, Locale.JAPAN).parse(it.dateTimeString)
        }
        // Falls back to the publish start when the coupon has no use start.
        if (startDateTime == null) {
            startDateTime = SimpleDateFormat(PATTERN, Locale.JAPAN).parse(coupon.publishStartDateTime.dateTimeString)
        }
        // 利用可能終了
        var endDateTime = coupon.useEndDateTime?.let {
            SimpleDateFormat(PATTERN, Locale.JAPAN).parse(it.dateTimeString)
        }
        // Without a use end, the publish end is used; if both are absent the end stays null and
        // the expiry check below is skipped.
        if (endDateTime == null) {
            endDateTime = coupon.publishEndDateTime?.dateTimeString?.let {
                SimpleDateFormat(PATTERN, Locale.JAPAN).parse(it)
            }
        }

        // 利用開始日以前 -> 「配信前」
        if (currentDate < startDateTime!!) {
            return UseStatus.PUBLISH
        }
        // 使用済の場合
        val couponUseDateTime = coupon.couponUseDateTime
        // Once used, the status depends only on the post-use validity end, so the use window end
        // and the issue limit are never checked for used coupons.
        if (couponUseDateTime != null) {
            // ＜有効期限の判定＞
            // 使用後の有効終了日時より前なら引き続き利用可能、以降はクーポン使用済
            val validEndDateTime = NautilusCoupon.calculateUsedCouponValidEndDate(coupon)?.dateTimeString
            return if (validEndDateTime != null) {
                if (currentDate < SimpleDateFormat(PATTERN, Locale.JAPAN).parse(validEndDateTime)) {
                    // クーポン利用可能
                    UseStatus.CAN_USE
                } else {
                    // クーポン使用済
                    UseStatus.USED
                }
            } else {
                // 「満了」
                UseStatus.EXPIRE
            }
        }
        // 使用されていない場合
        // 利用可能終了日を超えている -> 「満了」
        if (endDateTime != null) {
            if (endDateTime < currentDate) {
                return UseStatus.EXPIRE
            }
        }
        // 上限発行枚数を超えている -> 売り切れ
        val maxSheet = coupon.maxSheet
        val useCount = coupon.useCount
        return if (maxSheet != null && useCount != null) {
            // A limit of 0 counts as no limit; e.g. maxSheet 100 with useCount 100 gives SOLD_OUT,
            // while useCount 99 gives CAN_USE.
            if (maxSheet != 0 && maxSheet <= useCount) {
                UseStatus.SOLD_OUT
            } else {
                UseStatus.CAN_USE
            }
        } else UseStatus.CAN_USE
        // それ以外 -> 「利用可」
    }

    private fun currentDate(): Date {
        // サーバー時刻を取得できない場合は端末の現在時刻を使う
        val serverTime = NautilusServerTime.now()
        return serverTime?.let {
            SimpleDateFormat(PATTERN, Locale.JAPAN).parse(it.dateTimeString)
        } ?: Date()
    }

    /**
     * The XXX part reads an offset such as +09:00, so parsed times are absolute instants whatever
     * the device time zone.
     */
    private const val PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX"
}
