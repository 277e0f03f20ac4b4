package ride.details

sealed interface RideDetailsState {

    /**
     * Only Init with loading true enables the top bar button.
     */
    data class Init(val loading: Boolean) : RideDetailsState

    data class Ready(
        val items: List<DetailsItem>,
        val cancelRideButtonVisible: Boolean,
    ) : RideDetailsState
}
