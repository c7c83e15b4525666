// Stand-in for the vendor SDK's analytics: the SDK can't be had, so each sent event builds its properties
// (previous event, last location, session, time) and goes to every added plugin; the messaging module
// then reports it as an undisplayed in-app message.
package com.seldedex.ma2.analytics

import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.messaging.NautilusMessaging
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object NautilusAnalytics {
    private val plugins = CopyOnWriteArrayList<NautilusAnalyticsPlugin>()
    private val sessionId: SessionId = UUID.randomUUID().toString()
    private var previousEvent: PreviousEvent? = null

    fun addPlugin(plugin: NautilusAnalyticsPlugin) {
        plugins.add(plugin)
    }

    fun sendEvent(event: NautilusAnalyticsEvent) {
        val location = NautilusApp.getLatestLocation()
        synchronized(this) {
            event.buildEventProperties(
                previousEvent, location?.latitude, location?.longitude, sessionId,
                NautilusZonedDateTime.now().dateTimeString, null
            )
            previousEvent = event.eventName
        }
        plugins.forEach { it.sendEvent(event.eventName, event.eventProperties) }
        NautilusMessaging.onEventSent(event.eventName)
    }
}
