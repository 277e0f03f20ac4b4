package app.ride.callback

import result.Result

interface StringResultHandler {
    /**
     * Fetches ride [result] and makes the rows of its details screen.
     */
    suspend fun onStringResult(result: String): Result<RideDetailsInfo, RideDetailsError>
}
