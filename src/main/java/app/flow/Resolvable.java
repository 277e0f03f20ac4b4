/*
 * Declares a type that exposes an RxJava Observable through getEndpoint.
 */
package app.flow;

import io.reactivex.Observable;

public interface Resolvable {

    Observable getEndpoint();

}
