package ride.details

sealed interface RideDetailsState {

    /**
     * While Init has loading true, the top bar shows progress.
     */
    data class Init(val loading: Boolean) : RideDetailsState

    data class Ready(
        val items: List<model.RideDetailsItem>,
        val cancelRideButtonVisible: Boolean,
    ) : RideDetailsState
}
