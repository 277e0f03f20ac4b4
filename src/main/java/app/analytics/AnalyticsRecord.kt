/*
 * Pairs an event with its data list and works out the name that gets sent.
 */
package app.analytics

class AnalyticsRecord(
    analyticsEvent: AnalyticsEvent,
    val data: List<Any>
) {
    val eventName: String
    val isRaw: Boolean = analyticsEvent is RawAnalyticsEvent
    init {
        // Example: ApplinkEvent("Web") gives "A_ApplinkWeb", while a raw event keeps its name
        // unchanged.
        eventName = when(analyticsEvent) {
            is PrefixedAnalyticsEvent -> {
                "A_${analyticsEvent.name}"
            }
            is RawAnalyticsEvent -> {
                analyticsEvent.name
            }
        }
    }

}
