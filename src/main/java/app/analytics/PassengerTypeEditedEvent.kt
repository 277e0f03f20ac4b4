/*
 * Prefixed event named "ride_addPsg_eV_" followed directly by the id.
 */
package app.analytics

data class PassengerTypeEditedEvent(
    val id: String
) : PrefixedAnalyticsEvent("ride_addPsg_eV_${id}") {
    override fun toString(): String = "PassengerType(id=$id)"
}
