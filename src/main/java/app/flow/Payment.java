/*
 * Declares the payment type, which is also a Source, and one shared factory whose create method
 * returns a new PaymentImpl on every call.
 */
package app.flow;

import app.flow.internal.PaymentImpl;

public interface Payment extends qd.h_2, Source {

    PaymentFactory factory = PaymentFactory.instance;

    final class PaymentFactory {

        static final PaymentFactory instance = new PaymentFactory();

        private PaymentFactory() {
        }

        public final Payment create() {
            return new PaymentImpl();
        }

    }

}
