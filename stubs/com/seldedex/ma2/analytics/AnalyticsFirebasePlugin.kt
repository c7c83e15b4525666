// Stand-in for the vendor SDK's Firebase Analytics plugin: neither the SDK nor Firebase can run here, so
// events are only logged under the plugin's name.
package com.seldedex.ma2.analytics

import android.util.Log

class AnalyticsFirebasePlugin(private val name: String) : NautilusAnalyticsPlugin {
    override fun sendEvent(eventName: String, eventProperties: Map<String, Any?>) {
        Log.d(name, "logEvent $eventName $eventProperties")
    }
}
