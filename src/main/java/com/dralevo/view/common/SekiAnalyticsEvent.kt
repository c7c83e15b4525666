/*
 * Defines analytics events as a sealed hierarchy over NautilusAnalyticsEvent, and each subclass
 * names itself through eventName and extends buildEventProperties. ShowTopPage first lets the base
 * class fill the shared properties. It then adds the user ID and customer-type entries to
 * _eventProperties and logs the resulting map.
 */
package com.dralevo.view.common

import android.util.Log
import com.seldedex.ma2.analytics.EventDateTime
import com.seldedex.ma2.analytics.Latitude
import com.seldedex.ma2.analytics.Longitude
import com.seldedex.ma2.analytics.NautilusAnalyticsEvent
import com.seldedex.ma2.analytics.PreviousEvent
import com.seldedex.ma2.analytics.SegmentId
import com.seldedex.ma2.analytics.SessionId

sealed class SekiAnalyticsEvent : NautilusAnalyticsEvent() {

    class ShowTopPage(
        private val userID: String,
        private val customerType: String
    ) : SekiAnalyticsEvent() {

        override val eventName: String = "show top page"

        override fun buildEventProperties(
            previousEvent: PreviousEvent?,
            latitude: Latitude?,
            longitude: Longitude?,
            sessionId: SessionId?,
            eventDateTime: EventDateTime?,
            segmentId: SegmentId?
        ) {
            // Runs first so the common properties are in place before the two page-specific keys
            // are added.
            super.buildEventProperties(
                previousEvent,
                latitude,
                longitude,
                sessionId,
                eventDateTime,
                segmentId
            )

            // The key is written in both branches, so it is present in the map even when userID is
            // empty.
            if (userID.isEmpty()) {
                _eventProperties["UserID"] = ""
            } else {
                _eventProperties["UserID"] = userID
            }

            if (customerType.isEmpty()) {
                _eventProperties["会員種別"] = ""
            } else {
                _eventProperties["会員種別"] = customerType
            }
            Log.d("sendEvent", "_eventProperties = $_eventProperties")
        }
    }
}
