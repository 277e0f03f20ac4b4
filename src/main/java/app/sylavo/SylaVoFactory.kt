package app.sylavo

import androidx.fragment.app.Fragment
import com.dormeria.lib.ride.models.creation.BookingConstraints

/**
 * Both builders set the fragment's properties before it is attached, because the view model
 * factory reads them on first use.
 */
public object SylaVoFactory {

    /**
     * Creates [SylaVoFragment] instance in order to choose passengers
     * in order to comply with provided [constraints].
     *
     * @param passengers passengers to preselect
     * @param constraints passenger constraints to use
     * @param rideId id of the ride for which list of passengers is requested
     */
    public fun newSelectionInstance(
        passengers: List<PassengerOptionEntity>,
        constraints: BookingConstraints,
        rideId: String,
    ): Fragment = SylaVoFragment().apply {
        // ByRide carries the ride id. The factory then builds the options view model, which is not
        // given the preselected passengers.
        type = RideType.ByRide(rideId = rideId)
        initialPassengers = passengers
        this.constraints = constraints
    }

    /**
     * Creates [SylaVoFragment] instance in order to choose new passengers
     * in order to comply with provided [constraints].
     *
     * @param passengers passengers to preselect
     * @param constraints passenger constraints to use
     */
    public fun newInstance(
        passengers: List<PassengerOptionEntity>,
        constraints: BookingConstraints,
    ): Fragment = SylaVoFragment().apply {
        // Unassigned has no ride. The selection view model is built from these preselected
        // passengers.
        type = RideType.Unassigned
        initialPassengers = passengers
        this.constraints = constraints
    }
}
