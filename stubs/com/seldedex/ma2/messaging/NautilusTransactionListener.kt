// Stand-in for the vendor SDK's in-app message transition listener: the SDK can't be had; it is kept by
// NautilusMessaging for the transitions of in-app messages (the stand-in has none to show).
package com.seldedex.ma2.messaging

import java.net.URL

interface NautilusTransactionListener {
    fun invokeInAppTransition(transitionParams: String)
    fun transactUrl(url: URL)
    fun isAppHandlingTransactUrl(url: URL): Boolean
}
