package app.ride.creation.viewstate

import app.rideoptions.RideOption
import app.text.UiText

/** The ride options sheet: the route, time, passengers and options of the draft. */
sealed class RideOptionsViewState {
    data object Hidden : RideOptionsViewState()
    data object Loading : RideOptionsViewState()
    data class Ready(
        val origin: UiText,
        val destination: UiText,
        val time: UiText,
        val passengers: UiText,
        val readyForPickup: Boolean,
        val rideOptions: List<RideOption>,
    ) : RideOptionsViewState()
}
