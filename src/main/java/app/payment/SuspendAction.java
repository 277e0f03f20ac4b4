/*
 * Declares one action that takes a Kotlin Continuation and returns an untyped result.
 */
package app.payment;

import kotlin.coroutines.Continuation;

public interface SuspendAction {

    public Object perform(Continuation continuation);

}
