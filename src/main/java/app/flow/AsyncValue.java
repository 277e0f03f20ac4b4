package app.flow;

import kotlin.coroutines.Continuation;

public interface AsyncValue {

    /**
     * Suspending load in Java form, which may return the coroutine suspension marker.
     */
    Object load(Continuation continuation);

    Object getValue();
}
