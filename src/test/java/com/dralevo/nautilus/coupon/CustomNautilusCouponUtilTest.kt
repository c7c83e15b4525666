/*
 * Pins CustomNautilusCouponUtil.couponUseStatus by building coupons whose dates sit a few minutes
 * around now. The cases show the precedence. Use dates override publish dates. A use with valid
 * minutes keeps the coupon usable past its end. Both an end that has passed and a used coupon
 * outrank the sheet limit.
 */
package com.dralevo.nautilus.coupon

import com.dralevo.nautilus.coupon.UseStatus.CAN_USE
import com.dralevo.nautilus.coupon.UseStatus.EXPIRE
import com.dralevo.nautilus.coupon.UseStatus.PUBLISH
import com.dralevo.nautilus.coupon.UseStatus.SOLD_OUT
import com.dralevo.nautilus.coupon.UseStatus.USED
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.CouponType
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** The overlay of a favourite coupon on Top rests on these rules; times are minutes from now (server time). */
class CustomNautilusCouponUtilTest {
    /**
     * Formats the time as a string with its offset, to the second, which is the form
     * NautilusZonedDateTime takes.
     */
    private fun at(minutes: Long) = NautilusZonedDateTime(ZonedDateTime.now().plusMinutes(minutes)
        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")))

    /**
     * The defaults describe a coupon published an hour ago with no end, no use and no sheet limit,
     * which the tests expect to be CAN_USE.
     */
    private fun status(
        publishStart: Long = -60, publishEnd: Long? = null, useStart: Long? = null, useEnd: Long? = null,
        used: Long? = null, validMinutes: Int? = null, maxSheet: Int? = null, useCount: Int? = null
    ) = CustomNautilusCouponUtil.couponUseStatus(Coupon(
        1, CouponType.COMMON, "c", at(publishStart), publishEnd?.let(::at), useStart?.let(::at), useEnd?.let(::at),
        used?.let(::at), validMinutes, maxSheet, useCount))

    @Test
    fun useWindowComesFromUseDatesElsePublishDates() {
        assertEquals(PUBLISH, status(useStart = 1))
        assertEquals(PUBLISH, status(publishStart = 1))
        assertEquals(CAN_USE, status(useStart = -1, useEnd = 1))
        assertEquals(EXPIRE, status(useEnd = -1, publishEnd = 60))
        assertEquals(EXPIRE, status(publishEnd = -1))
        assertEquals(CAN_USE, status(useEnd = 1, publishEnd = -1))
        assertEquals(CAN_USE, status())
    }

    @Test
    fun usedCouponLastsItsMinutesAfterUseWhateverItsEnd() {
        // Used 29 minutes ago with 30 valid minutes, the coupon is still usable although useEnd
        // passed a minute ago. At 31 minutes it is USED, so the few seconds a run takes can't flip
        // either case.
        assertEquals(CAN_USE, status(used = -29, validMinutes = 30, useEnd = -1))
        assertEquals(USED, status(used = -31, validMinutes = 30))
        assertEquals(EXPIRE, status(used = -1))
        assertEquals(USED, status(used = -1, validMinutes = 0, maxSheet = 1, useCount = 1))
    }

    @Test
    fun soldOutWhenTheSheetsAreUsedUpAndZeroMeansNoLimit() {
        assertEquals(SOLD_OUT, status(maxSheet = 100, useCount = 100))
        assertEquals(CAN_USE, status(maxSheet = 100, useCount = 99))
        assertEquals(CAN_USE, status(maxSheet = 0, useCount = 5))
        assertEquals(EXPIRE, status(useEnd = -1, maxSheet = 1, useCount = 1))
    }
}
