/*
 * Prefixed event named "ride_addPsg_aV_" followed directly by the id.
 */
package app.analytics

data class PassengerTypeAddedEvent(
    val id: String
) : PrefixedAnalyticsEvent("ride_addPsg_aV_${id}") {
    override fun toString(): String = "PassengerType(id=$id)"
}
