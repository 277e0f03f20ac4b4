package app.ride.callback;

import kotlin.coroutines.Continuation;

public interface StringResultHandler {
    /**
     * Suspend-style signature: the Object returned is either the value or the COROUTINE_SUSPENDED
     * marker.
     */
    Object onStringResult(String result, Continuation continuation);
}
