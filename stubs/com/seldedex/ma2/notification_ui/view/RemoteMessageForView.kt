// Stand-in for the vendor SDK's list row of a push message: the SDK can't be had; what a tap reports.
package com.seldedex.ma2.notification_ui.view

import com.seldedex.ma2.notification.NautilusRemoteMessage

data class RemoteMessageForView(val pushId: Int, val title: String?, val transitionParameter: String?) {
    constructor(message: NautilusRemoteMessage) : this(message.pushId, message.title, message.transitionParameter)
}
