package app.analytics

object BackPressedEvent : PrefixedAnalyticsEvent("back_pressed")
