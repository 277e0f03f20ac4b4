/*
 * Groups the prefixed events of the name, e-mail, contact and marketing-settings screens, plus the
 * ride-updates events, which wrap their event instead of being one. RideUpdatesEvent builds an
 * anonymous PrefixedAnalyticsEvent from its name once, when each object is first used, so callers
 * track ConfirmClicked.event rather than the object itself.
 */
package app.analytics

// The account and settings screens' events.
object NavigateBackMessage : PrefixedAnalyticsEvent("edit_name_back")
object CancelledMessage : PrefixedAnalyticsEvent("edit_name_cancel")
object SavedMessage : PrefixedAnalyticsEvent("edit_name_save")
object EmailBackEvent : PrefixedAnalyticsEvent("edit_email_back")
object EmailCloseEvent : PrefixedAnalyticsEvent("edit_email_close")
object EmailSaveEvent : PrefixedAnalyticsEvent("edit_email_save")
/**
 * Contact screen: its view, and one event for each kind of contact entry tapped.
 */
object ContactScreenViewEvent : PrefixedAnalyticsEvent("contact_view")
object AddressTapEvent : PrefixedAnalyticsEvent("contact_address")
object EmailTapEvent : PrefixedAnalyticsEvent("contact_email")
object PhoneTapEvent : PrefixedAnalyticsEvent("contact_phone")
object SmsTapEvent : PrefixedAnalyticsEvent("contact_sms")
object WebsiteTapEvent : PrefixedAnalyticsEvent("contact_website")
object LinkTapEvent : PrefixedAnalyticsEvent("contact_link")
object BackNavigation : PrefixedAnalyticsEvent("marketing_settings_back")
object NotificationSettingsNavigation : PrefixedAnalyticsEvent("marketing_settings_system_settings")
/**
 * On and off are separate events, one pair for push and one for the message center.
 */
object PushEnabledMessage : PrefixedAnalyticsEvent("marketing_settings_push_on")
object PushDisabledMessage : PrefixedAnalyticsEvent("marketing_settings_push_off")
object MessageCenterEnabledMessage : PrefixedAnalyticsEvent("marketing_settings_message_center_on")
object MessageCenterDisabledMessage : PrefixedAnalyticsEvent("marketing_settings_message_center_off")

/** A ride-update settings event; [event] is what is sent. */
sealed class RideUpdatesEvent(name: String) {
    val event: AnalyticsEvent = object : PrefixedAnalyticsEvent(name) {}
}
object ConfirmClicked : RideUpdatesEvent("ride_updates_confirm")
object SmsEnabled : RideUpdatesEvent("ride_updates_sms_on")
object SmsDisabled : RideUpdatesEvent("ride_updates_sms_off")
object EmailEnabled : RideUpdatesEvent("ride_updates_email_on")
object EmailDisabled : RideUpdatesEvent("ride_updates_email_off")
