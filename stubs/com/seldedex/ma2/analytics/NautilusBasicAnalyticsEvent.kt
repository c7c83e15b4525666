// Stand-in for the vendor SDK's built-in analytics events: the SDK can't be had, so the events the app
// sends (foreground, background, top page) are written here with their own properties.
package com.seldedex.ma2.analytics

sealed class NautilusBasicAnalyticsEvent : NautilusAnalyticsEvent() {

    enum class StartupTrigger { PUSH_NOTIFICATION, URL_SCHEME, OTHER }

    enum class StartupState { INITIAL_LAUNCH, UPGRADED_LAUNCH, USUALLY_LAUNCH }

    class ShowTopPage : NautilusBasicAnalyticsEvent() {
        override val eventName: String = "show top page"
    }

    class MoveAppBackground : NautilusBasicAnalyticsEvent() {
        override val eventName: String = "move app background"
    }

    class MoveAppForeground(
        private val trigger: StartupTrigger,
        private val pushId: String?,
        private val pushTitle: String?,
        private val pushCommand: String?,
        private val launchUrl: String?,
        private val state: StartupState,
        private val isStartApp: Boolean
    ) : NautilusBasicAnalyticsEvent() {
        override val eventName: String = "move app foreground"

        override fun buildEventProperties(
            previousEvent: PreviousEvent?,
            latitude: Latitude?,
            longitude: Longitude?,
            sessionId: SessionId?,
            eventDateTime: EventDateTime?,
            segmentId: SegmentId?
        ) {
            super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
            _eventProperties["trigger"] = trigger.name
            pushId?.let { _eventProperties["push_id"] = it }
            pushTitle?.let { _eventProperties["push_title"] = it }
            pushCommand?.let { _eventProperties["push_command"] = it }
            launchUrl?.let { _eventProperties["launch_url"] = it }
            _eventProperties["state"] = state.name
            _eventProperties["is_start_app"] = isStartApp
        }
    }
}
