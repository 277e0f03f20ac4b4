package analytics

import app.analytics.PrefixedAnalyticsEvent

// Events of the phone-number screen: cancel, save and back.
object PhoneNumberCancelEvent {
    object Clicked : PrefixedAnalyticsEvent("edit_phone_cancel")
}

object PhoneNumberSaveEvent {
    object Clicked : PrefixedAnalyticsEvent("edit_phone_save")
}

object PhoneNumberAnalyticsEvent {
    object BackPressed : PrefixedAnalyticsEvent("edit_phone_back")
}
