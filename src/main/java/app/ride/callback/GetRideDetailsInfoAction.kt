package app.ride.callback

import result.Result2

interface GetRideDetailsInfoAction {
    /**
     * Fetches ride [rideId] and makes the rows of its details screen.
     */
    suspend fun getRideDetailsInfo(rideId: String): Result2<RideDetailsInfo, RideDetailsError>
}
