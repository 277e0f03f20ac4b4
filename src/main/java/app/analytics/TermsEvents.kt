package app.analytics

// The links of the new-terms notice.
data object TermsOfServiceClicked : PrefixedAnalyticsEvent("terms_terms_of_service")
data object PrivacyPolicyClicked : PrefixedAnalyticsEvent("terms_privacy_policy")
data object CancellationRulesClicked : PrefixedAnalyticsEvent("terms_cancellation_rules")
