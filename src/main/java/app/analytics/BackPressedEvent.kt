/*
 * Declares one raw event, sent as "back_pressed" without a prefix.
 */
package app.analytics

object BackPressedEvent : RawAnalyticsEvent("back_pressed")
