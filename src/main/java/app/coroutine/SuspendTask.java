/*
 * Runs a task given a Kotlin Continuation and returns an untyped Object.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

public interface SuspendTask {
    Object run(Continuation continuation);
}
