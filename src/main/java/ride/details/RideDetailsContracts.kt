/*
 * Declares the state and error streams a ride details view model must expose, the user events it
 * handles, and the string id of the cancel action.
 */
package ride.details

import androidx.lifecycle.ViewModel
import app.R
import app.flow.ErrorFlow
import kotlinx.coroutines.flow.StateFlow

abstract class BaseViewModel : ViewModel() {
    abstract val state: StateFlow<RideDetailsState>
    abstract val errors: ErrorFlow
}

sealed class RideDetailsEvent {
    data object BackClicked : RideDetailsEvent()
    data object CancelRideClicked : RideDetailsEvent()
}

object RideDetailsStrings {
    const val cancelRide = R.string.rides_cancel_ride
}
