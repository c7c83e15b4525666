// Stand-in for the vendor SDK's server time: the SDK can't be had and there is no server to ask, so the
// server time is the device clock.
package com.seldedex.ma2.server_time

import com.seldedex.ma2.core.datetime.NautilusZonedDateTime

object NautilusServerTime {
    fun now(): NautilusZonedDateTime? = NautilusZonedDateTime.now()
}
