package app.analytics

/**
 * event whose name is sent with an "A_" prefix.
 */
abstract class PrefixedAnalyticsEvent(val name: String) : AnalyticsEvent
