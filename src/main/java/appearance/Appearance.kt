package appearance

import app.analytics.PrefixedAnalyticsEvent

/** The appearance the app starts in, reported once per start. */
data object DarkAppearance : PrefixedAnalyticsEvent("appearance_dark")
data object LightAppearance : PrefixedAnalyticsEvent("appearance_light")

fun trackAppearance(event: PrefixedAnalyticsEvent) = analytics.track(event)
