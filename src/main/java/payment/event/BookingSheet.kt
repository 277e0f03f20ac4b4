/*
 * Data for the booking sheet: a header state, the itinerary hops to list, and a config of texts,
 * links, a loading flag and callbacks.
 */
package payment.event

import app.itinerary.ItineraryHop
import app.ride.options.RideOptions
import app.text.UiText

/** The header of the booking sheet. */
sealed class BookingUiState {
    data object Idle : BookingUiState()
    data class Ride(val title: UiText, val subtitle: UiText, val details: UiText) : BookingUiState()
    /**
     * Unlike Ride, a series has no subtitle and carries its weekdays as a plain string.
     */
    data class RideSeries(val title: UiText, val details: UiText, val weekdays: String) : BookingUiState()
}

data class BookingSheetConfig(
    val legalTextFragment: String?,
    val isLoading: Boolean,
    val previousRideTypeText: UiText,
    val rideTypeText: UiText,
    val rideOptions: RideOptions,
    val onLearnMoreClicked: () -> Unit,
    val onSheetOpened: () -> Unit,
    val tosUrl: String?,
    val onBackArrowPressed: () -> Unit,
    val rideBooking: Boolean? = true,
    val publicTransportUrl: String? = null,
)

data class BookingSheetContent(val uiState: BookingUiState, val items: List<ItineraryHop>, val config: BookingSheetConfig)
