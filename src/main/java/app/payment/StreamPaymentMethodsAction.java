package app.payment;

import app.paymentmodel.PaymentMethod;
import java.util.List;
import kotlinx.coroutines.flow.Flow;

public interface StreamPaymentMethodsAction {

    /**
     * Takes no arguments; each call yields a Flow.
     */
    public Flow<List<PaymentMethod>> invoke();

}
