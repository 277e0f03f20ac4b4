package app.flow;

import app.flow.internal.TransactionImpl;

public interface Transaction extends Ic.e, Resolvable {

    /**
     * Shared factory; each create() call returns a new TransactionImpl instance.
     */
    TransactionFactory factory = TransactionFactory.instance;

    final class TransactionFactory {

        static final TransactionFactory instance = new TransactionFactory();

        private TransactionFactory() {
        }

        public final Transaction create() {
            return new TransactionImpl();
        }

    }

}
