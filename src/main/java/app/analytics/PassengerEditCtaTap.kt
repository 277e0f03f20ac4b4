/*
 * Prefixed tap event; the id goes inside "option_passenger_edit_..._cta_tap".
 */
package app.analytics

data class PassengerEditCtaTap(
    val id: String
) : PrefixedAnalyticsEvent("option_passenger_edit_${id}_cta_tap") {
    override fun toString(): String = "PassengerTypeCtaTap(id=$id)"
}
