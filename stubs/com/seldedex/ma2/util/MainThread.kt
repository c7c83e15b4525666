// Part of the vendor SDK stand-in (coupon, content, shop, banner answers): the SDK can't be had; its
// answers come from memory and reach listeners on the main thread: at once when asked there (TopFragment
// asks for favourite coupons on the main thread and then waits on a latch for the answer), else posted.
package com.seldedex.ma2.util

import android.os.Handler
import android.os.Looper

internal fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}
