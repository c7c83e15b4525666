// Stand-in for the vendor SDK's notification UI module: the SDK can't be had; it keeps the app's listener
// for taps on the notification list.
package com.seldedex.ma2.notification_ui

import com.seldedex.ma2.notification_ui.view.NautilusNotificationListItemOnClickListener

object NautilusNotificationUi {
    internal var listItemOnClickListener: NautilusNotificationListItemOnClickListener? = null
        private set

    fun setNotificationListItemOnClickListener(listener: NautilusNotificationListItemOnClickListener?) {
        listItemOnClickListener = listener
    }
}
