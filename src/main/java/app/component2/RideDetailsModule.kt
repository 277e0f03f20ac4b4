package app.component2

import app.ride.callback.GetRideDetailsInfoAction
import ride.details.BaseViewModel
import ride.details.RideDetailsViewModel

/** The ride-details graph's module: the ride it shows. */
class RideDetailsModule(private val rideId: String) {
    fun createViewModel(handler: GetRideDetailsInfoAction): BaseViewModel = RideDetailsViewModel(rideId, handler)
}
