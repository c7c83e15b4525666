// Stand-in for the vendor SDK's in-app message listener: the SDK can't be had; NautilusMessaging calls it.
package com.seldedex.ma2.messaging

interface NautilusMessagingEventListener {
    fun beforeDisplayInAppMessage(messageId: Int?)
    fun afterDisplayInAppMessage(messageId: Int?)
    fun beforeCloseInAppMessage(messageId: Int?)
    fun afterCloseInAppMessage(messageId: Int?)
    fun onClickActionButtonInAppMessage(messageId: Int?, buttonId: Int)
    fun onClickCloseButtonInAppMessage(messageId: Int?)
    /** An event was sent for which no in-app message was displayed; [eventId] is the event name. */
    fun undisplayedInAppMessage(eventId: String)
}
