// Stand-in for the vendor SDK's received push message: the SDK can't be had; NautilusNotification keeps
// these in memory.
package com.seldedex.ma2.notification

import com.seldedex.ma2.core.datetime.NautilusZonedDateTime

data class NautilusRemoteMessage(
    val pushId: Int,
    val pushIdType: Int,
    val title: String?,
    val body: String?,
    val transitionParameter: String?,
    val deliveredDateTime: NautilusZonedDateTime = NautilusZonedDateTime.now()
)
