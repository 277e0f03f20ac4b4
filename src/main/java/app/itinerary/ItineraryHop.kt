package app.itinerary

import com.dormeria.lib.api.models.ApiOfferedSolution
import geo.GeoLocation
import app.text.UiText

/**
 * An atomic part of an itinerary which indicates a way to get from
 * [from*] to [to*] [fromToToDuration] min later using [transportIcon].
 */
data class ItineraryHop(
    val fromName: String,
    val fromTime: String,
    val fromLocation: GeoLocation,
    val fromStationId: String?,

    val toName: String,
    val toTime: String,
    val toLocation: GeoLocation,
    val toStationId: String?,

    val fromToToDuration: Int,

    val transportMode: ApiOfferedSolution.Hop.TransportMode,
    val transportModeInformation: UiText,
    val transportIcon: Int,
    val transportColor: Int,
    val toStationIconsRes: List<Int>,
    val onStationClicked: (StationId?) -> Unit,
    val onShuttleClicked: (() -> Unit)? = null,
) {
    /**
     * A hop counts as a shuttle only when it is a DRT hop and also has a click handler. A DRT hop
     * without onShuttleClicked is not treated as a shuttle.
     */
    val isShuttle get() = onShuttleClicked != null && transportMode == ApiOfferedSolution.Hop.TransportMode.DRT
}
