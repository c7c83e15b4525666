/*
 * Comparator for picking the smallest or largest camera size; signum turns the Long difference
 * into -1, 0 or 1.
 */
package com.dralevo.view.scan

import android.util.Size

/**
 * Orders sizes by their area (width × height), computed in Long so large sizes cannot overflow.
 */
class CompareSizesByArea : Comparator<Size> {
    override fun compare(lhs: Size, rhs: Size): Int =
        java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
}
