/*
 * Makes a LoungeHeaderBinder for the same view model fixed to either the arrival or the departure
 * lounge, so callers need not pass LocationType themselves.
 */
package ride.creation.bottomsheet

import app.location.LocationType
import ride.creation.viewmodel.RideViewModel

class LoungeBinderFactory {

    fun createArrival(viewModel: RideViewModel): LoungeHeaderBinder {
        return LoungeHeaderBinder(viewModel, LocationType.Arrival)
    }

    fun createDeparture(viewModel: RideViewModel): LoungeHeaderBinder {
        return LoungeHeaderBinder(viewModel, LocationType.Departure)
    }
}
