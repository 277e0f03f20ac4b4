/*
 * Builds the screen's BaseScreenViewModel, choosing by RideType: Unassigned uses
 * PassengerSelectionBuilder with the initial passengers, while ByRide uses SylaVoBuilder with the
 * ride id and no initial passengers.
 */
package app.sylavo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dormeria.lib.ride.models.creation.BookingConstraints

public class SylaVoViewModelFactory(
    private val type: RideType,
    private val constraints: BookingConstraints,
    private val initialPassengers: List<PassengerOptionEntity>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes only when modelClass is BaseScreenViewModel or one of its supertypes; anything
        // else throws IllegalStateException.
        check(modelClass.isAssignableFrom(BaseScreenViewModel::class.java)) {
            "Unknown ViewModel class $modelClass"
        }

        val screenViewModel = when (type) {
            RideType.Unassigned -> PassengerSelectionBuilder.create(constraints, initialPassengers).build()
            is RideType.ByRide -> SylaVoBuilder.create(type.rideId, constraints).build()
        }

        return modelClass.cast(screenViewModel)
    }
}
