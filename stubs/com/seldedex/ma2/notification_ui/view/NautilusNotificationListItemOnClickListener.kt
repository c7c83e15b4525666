// Stand-in for the vendor SDK's notification list tap listener: the SDK can't be had; returns whether
// the app handled the tap.
package com.seldedex.ma2.notification_ui.view

interface NautilusNotificationListItemOnClickListener {
    fun onClickNotification(remoteMessage: RemoteMessageForView): Boolean
}
