/*
 * Callback pair for a payment attempt: onSuccess receives a PaymentIntentResult, and onError
 * receives the Exception that ended the attempt.
 */
package app.payment2;

import result.PaymentIntentResult;

public interface PaymentResultListener {
    void onSuccess(PaymentIntentResult result);

    void onError(Exception error);
}
