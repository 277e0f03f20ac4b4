/*
 * One prefixed event for each way the delete-account dialog ends: confirmed or dismissed.
 */
package analyticsevents

import app.analytics.PrefixedAnalyticsEvent

object DeleteConfirmEvents {
    object Confirmed : PrefixedAnalyticsEvent("delete_account_confirmed")
}

object DeleteDismissEvents {
    object Dismissed : PrefixedAnalyticsEvent("delete_account_dismissed")
}
