/*
 * Aliases for lists of itinerary hops and for station ids, together with shared drawable and
 * plural resource ids.
 */
package app.itinerary

import kotlinx.collections.immutable.ImmutableList

typealias HopList = ImmutableList<ItineraryHop>

typealias StationId = String

object ItineraryIcons {
    val switchIcon = R.drawable.ic_row_icon_two
    val walkIcon = R.drawable.ic_passengers
    val trailingIcon = R.drawable.ic_chevron_right
}

object ItineraryPlurals {
    val durationLabel = R.plurals.itinerary_count_label
}
