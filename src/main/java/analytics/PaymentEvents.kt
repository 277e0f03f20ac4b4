/*
 * Raw events for the credits screen and two screen views, sent with no prefix; the two vals are
 * anonymous single instances.
 */
package analytics

import app.analytics.RawAnalyticsEvent

object ContinueClickedEvent : RawAnalyticsEvent("credits_continue_clicked")
object CreditItemClickedEvent : RawAnalyticsEvent("credits_item_clicked")

object AnalyticsEvents {
    val FailedPaymentScreen = object : RawAnalyticsEvent("failed_payment_screen") {}
    val paypalList = object : RawAnalyticsEvent("paypal_list") {}
}
