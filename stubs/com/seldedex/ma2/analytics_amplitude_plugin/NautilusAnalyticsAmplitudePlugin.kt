// Stand-in for the vendor SDK's Amplitude plugin: neither the SDK nor Amplitude can run here, so events
// are only logged together with the API key they would be sent with.
package com.seldedex.ma2.analytics_amplitude_plugin

import android.util.Log
import com.seldedex.ma2.analytics.NautilusAnalyticsPlugin

class NautilusAnalyticsAmplitudePlugin(private val apiKey: String) : NautilusAnalyticsPlugin {
    override fun sendEvent(eventName: String, eventProperties: Map<String, Any?>) {
        Log.d("Amplitude", "[$apiKey] track $eventName $eventProperties")
    }
}
