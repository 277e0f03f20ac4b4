package analytics

import app.analytics.PrefixedAnalyticsEvent

// Events of the phone-number screen (named after the events they share with the provider account form).
object ManageSelvaTecAccountEvent {
    object PreferenceToggled : PrefixedAnalyticsEvent("edit_phone_cancel")
}

object ManageSelvaTecAccountState {
    object OpenSystemSettings : PrefixedAnalyticsEvent("edit_phone_save")
}

object PhoneNumberAnalyticsEvent {
    object BackPressed : PrefixedAnalyticsEvent("edit_phone_back")
}
