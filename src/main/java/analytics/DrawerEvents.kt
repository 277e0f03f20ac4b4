/*
 * Declares one data object per tracked drawer or frame action, each a PrefixedAnalyticsEvent with
 * a fixed name that goes out as "A_" plus that name when passed to track. Being data objects, they
 * print by name and compare by type.
 */
package analytics

import app.analytics.PrefixedAnalyticsEvent

// What the drawer and the app's frame report to analytics.
data object DrawerOpened : PrefixedAnalyticsEvent("drawer_opened")
data object AccountMenuClicked : PrefixedAnalyticsEvent("menu_account")
data object IxviLinMenuClicked : PrefixedAnalyticsEvent("menu_booked_rides")
data object PaymentMenuClicked : PrefixedAnalyticsEvent("menu_payment")
data object PromosMenuClicked : PrefixedAnalyticsEvent("menu_promos")
data object ReferralsMenuClicked : PrefixedAnalyticsEvent("menu_referrals")
data object LegalMenuClicked : PrefixedAnalyticsEvent("menu_legal")
data object SupportMenuClicked : PrefixedAnalyticsEvent("menu_support")
data object MessageCenterMenuClicked : PrefixedAnalyticsEvent("menu_message_center")
data object TicketsMenuClicked : PrefixedAnalyticsEvent("menu_tickets")
data object ImprintClicked : PrefixedAnalyticsEvent("menu_imprint")
data object LogoutClicked : PrefixedAnalyticsEvent("logout")
/**
 * Logout is tracked in two steps: the tap, then the answer to the confirmation, confirmed or
 * cancelled.
 */
data object LogoutConfirmed : PrefixedAnalyticsEvent("logout_confirmed")
data object LogoutCancelled : PrefixedAnalyticsEvent("logout_cancelled")
data object ProductSelectionClicked : PrefixedAnalyticsEvent("menu_product_selection")
data object NotificationActionClicked : PrefixedAnalyticsEvent("notification_action")
data object NotificationClosed : PrefixedAnalyticsEvent("notification_closed")
