package analytics;

import io.reactivex.Observable;

/**
 * Single source of events, exposed as an untyped RxJava Observable.
 */
public interface EventSourceProvider {
    Observable getEvents();
}
