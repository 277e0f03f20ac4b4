package app.ride.callback;

import com.dormeria.lib.api.models.ApiRideResponse;

import kotlin.coroutines.Continuation;

public interface RideResponseHandler {
    /**
     * Suspend-style signature: the Object returned is either the value or the COROUTINE_SUSPENDED
     * marker.
     */
    Object onRideResponse(ApiRideResponse response, Continuation continuation);
}
