package app.ride.callback

import result.Result

interface GetRideDetailsInfoAction {
    /**
     * Fetches ride [rideId] and makes the rows of its details screen.
     */
    suspend fun getRideDetailsInfo(rideId: String): Result<RideDetailsInfo, RideDetailsError>
}
