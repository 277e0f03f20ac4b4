package analytics

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRecord
import app.analytics.NameValueEntry

/** Sends analytics events to the backend that the startup steps set. */
object AnalyticsTracker {
    var backend: (AnalyticsRecord) -> Unit = {}

    fun track(event: AnalyticsEvent, params: List<NameValueEntry> = emptyList()) {
        backend(AnalyticsRecord(event, params))
    }

    fun trackScreen(screen: AnalyticsEvent) = track(screen)
}

fun track(event: AnalyticsEvent) = AnalyticsTracker.track(event)
