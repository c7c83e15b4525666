// Stand-in for the vendor SDK's in-app messaging: the SDK can't be had. There are no in-app messages, so
// every sent analytics event is reported to the event listener as undisplayed, on the main thread.
package com.seldedex.ma2.messaging

import android.os.Handler
import android.os.Looper

object NautilusMessaging {
    private var eventListener: NautilusMessagingEventListener? = null
    internal var transactionListener: NautilusTransactionListener? = null
        private set

    fun setEventListener(listener: NautilusMessagingEventListener?) {
        eventListener = listener
    }

    fun setTransactionListener(listener: NautilusTransactionListener?) {
        transactionListener = listener
    }

    /** Called by NautilusAnalytics for every sent event. */
    internal fun onEventSent(eventName: String) {
        val listener = eventListener ?: return
        Handler(Looper.getMainLooper()).post { listener.undisplayedInAppMessage(eventName) }
    }
}
