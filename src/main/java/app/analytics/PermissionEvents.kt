/*
 * Prefixed events for the location permission prompt: shown, granted and denied.
 */
package app.analytics

object PermissionShownEvent : PrefixedAnalyticsEvent("permission_location_shown")

object PermissionGrantEvent : PrefixedAnalyticsEvent("permission_location_grant")

object PermissionDenyEvent : PrefixedAnalyticsEvent("permission_location_deny")
