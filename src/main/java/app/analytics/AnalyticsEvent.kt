package app.analytics

/**
 * An event sent to analytics: a PrefixedAnalyticsEvent goes out as "A_" + name, a
 * RawAnalyticsEvent under its name as it is.
 */
sealed interface AnalyticsEvent {
    companion object {
        val BACK: AnalyticsEvent = object : RawAnalyticsEvent("back") {}
    }
}
