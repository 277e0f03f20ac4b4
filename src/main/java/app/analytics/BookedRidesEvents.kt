/*
 * Prefixed data objects, each sent as "A_" plus its name: three for the ride series, three for
 * calling the driver and ten for the tipping dialog.
 */
package app.analytics

// What the ride series, the vehicle details and the tipping dialog report to analytics.
data object ScreenShownEvent : PrefixedAnalyticsEvent("ride_series_ride_opened")
data object ScreenClosedEvent : PrefixedAnalyticsEvent("ride_series_closed")
data object CancelSeriesEvent : PrefixedAnalyticsEvent("ride_series_opened")
/**
 * Calling the driver: the tap, then whether its confirmation was accepted or dismissed.
 */
data object CallDriverClicked : PrefixedAnalyticsEvent("vehicle_call_driver")
data object CallDriverDialogShown : PrefixedAnalyticsEvent("vehicle_call_driver_confirmed")
data object CallDriverDialogDismissed : PrefixedAnalyticsEvent("vehicle_call_driver_dismissed")
data object TippingViewedEvent : PrefixedAnalyticsEvent("tipping")
data object CloseTappedEvent : PrefixedAnalyticsEvent("tipping_close")
data object ContinueTappedEvent : PrefixedAnalyticsEvent("tipping_send")
data object PaymentMethodTappedEvent : PrefixedAnalyticsEvent("tipping_payment_method")
/**
 * One event per preset tip button, in order, and one for focusing the custom amount.
 */
data object TipFirstTappedEvent : PrefixedAnalyticsEvent("tipping_first")
data object TipSecondTappedEvent : PrefixedAnalyticsEvent("tipping_second")
data object TipThirdTappedEvent : PrefixedAnalyticsEvent("tipping_third")
data object TipInputFocusedEvent : PrefixedAnalyticsEvent("tipping_custom_amount")
data object TipSentEvent : PrefixedAnalyticsEvent("tipping_tip_sent")
data object TipDeclinedEvent : PrefixedAnalyticsEvent("tipping_tip_declined")
