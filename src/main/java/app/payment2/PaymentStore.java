/*
 * Saves a PaymentState synchronously and loads it through a Kotlin Continuation, returning Object
 * as compiled suspend functions do.
 */
package app.payment2;

import kotlin.coroutines.Continuation;

import state.PaymentState;

public interface PaymentStore {
    void saveState(PaymentState state);

    Object loadState(Continuation continuation);
}
