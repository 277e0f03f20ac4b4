package app.ride.callback

import com.dormeria.lib.api.models.ApiRideResponse

interface RideResponseHandler {
    suspend fun onRideResponse(response: ApiRideResponse): Any?
}
