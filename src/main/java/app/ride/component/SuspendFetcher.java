package app.ride.component;

import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend signature seen from Java; the returned Object may be the suspension marker
 * instead of a value.
 */
public interface SuspendFetcher {
    Object fetch(Continuation continuation);
}
