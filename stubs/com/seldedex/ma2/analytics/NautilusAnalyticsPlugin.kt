// Stand-in for the vendor SDK's analytics plugin interface: the SDK can't be had; a plugin receives every
// sent event with its built properties.
package com.seldedex.ma2.analytics

interface NautilusAnalyticsPlugin {
    fun sendEvent(eventName: String, eventProperties: Map<String, Any?>)
}
