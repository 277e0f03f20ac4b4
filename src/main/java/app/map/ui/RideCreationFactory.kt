package app.map.ui

import androidx.fragment.app.Fragment
import app.location.Place
import booking.RideTime
import com.dormeria.feature.ride.creation.StartData

/** Creates a new fragment instance with creator arguments filled from the given data. */
fun createRideCreationFragment(
    startLocationId: String?,
    startPlace: Place?,
    destination: Place?,
    destinationPlace: Place?,
    rideTime: RideTime? = null,
): Fragment {
    // The arguments are positional, so their order must match the StartData constructor: start id,
    // start place, destination, destination place.
    val startData = StartData(
        startLocationId,
        startPlace,
        destination,
        destinationPlace,
        rideTime = rideTime,
    )

    val fragment = RideCreationFragment().apply {
        this.startData = startData
    }

    return fragment
}

/** Creates a new fragment instance with creator arguments filled from the given ride and solution. */
fun createRideCreationFragmentForSolution(
    rideId: String,
    solutionId: String
): Fragment {
    // Only the ride and solution IDs are set; all other StartData fields keep their default
    // values.
    val fragment = RideCreationFragment().apply {
        startData = StartData(
            rideId = rideId,
            solutionId = solutionId
        )
    }

    return fragment
}
