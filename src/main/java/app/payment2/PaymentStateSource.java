/*
 * Exposes the current PaymentState and a reset operation, without fixing how that state is held.
 */
package app.payment2;

import state.PaymentState;

public interface PaymentStateSource {
    PaymentState getState();

    void reset();
}
