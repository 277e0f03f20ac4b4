package app.analytics

/**
 * event whose name is sent unchanged.
 */
abstract class RawAnalyticsEvent(val name: String) : AnalyticsEvent
