// Stand-in for the vendor SDK's analytics event base (Nautilus analytics): the SDK can't be had, so this
// builds the event's properties the way the app's own events (SekiAnalyticsEvent) extend them.
package com.seldedex.ma2.analytics

typealias PreviousEvent = String
typealias Latitude = Double
typealias Longitude = Double
typealias SessionId = String
typealias EventDateTime = String
typealias SegmentId = String

abstract class NautilusAnalyticsEvent {
    abstract val eventName: String

    /** Filled by [buildEventProperties]; subclasses add their own keys after calling super. */
    protected val _eventProperties: MutableMap<String, Any?> = linkedMapOf()
    val eventProperties: Map<String, Any?> get() = _eventProperties

    open fun buildEventProperties(
        previousEvent: PreviousEvent?,
        latitude: Latitude?,
        longitude: Longitude?,
        sessionId: SessionId?,
        eventDateTime: EventDateTime?,
        segmentId: SegmentId?
    ) {
        _eventProperties.clear()
        previousEvent?.let { _eventProperties["previous_event"] = it }
        latitude?.let { _eventProperties["latitude"] = it }
        longitude?.let { _eventProperties["longitude"] = it }
        sessionId?.let { _eventProperties["session_id"] = it }
        eventDateTime?.let { _eventProperties["event_datetime"] = it }
        segmentId?.let { _eventProperties["segment_id"] = it }
    }
}
