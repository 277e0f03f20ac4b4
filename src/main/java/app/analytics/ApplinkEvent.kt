/*
 * Prefixed event named "Applink" plus providerName; null gives "Applinknull".
 */
package app.analytics

data class ApplinkEvent(
    val providerName: String?,
) : PrefixedAnalyticsEvent("Applink$providerName") {
    override fun toString(): String = "Applink(providerName=$providerName)"
}
