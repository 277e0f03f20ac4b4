/*
 * Prefixed tap event whose name places the id between fixed parts.
 */
package app.analytics

data class PassengerAddCtaTap(
    val id: String
) : PrefixedAnalyticsEvent("option_passenger_add_${id}_cta_tap") {
    override fun toString(): String = "PassengerTypeCtaTap(id=$id)"
}
