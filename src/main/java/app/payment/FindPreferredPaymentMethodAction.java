/*
 * Declares a mapping from a collection of payment methods to a single method, or to null.
 */
package app.payment;

import androidx.annotation.Nullable;
import app.paymentmodel.PaymentMethod;
import java.util.Collection;

public interface FindPreferredPaymentMethodAction {

    @Nullable
    PaymentMethod map(
            Collection<PaymentMethod> element
    );

}
