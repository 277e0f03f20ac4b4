/*
 * Declares the session type, which is also Resolvable, and one shared factory whose create method
 * returns a new SessionImpl on every call.
 */
package app.flow;

import app.flow.internal.SessionImpl;

public interface Session extends Ic.e, Resolvable {

    SessionFactory factory = SessionFactory.instance;

    final class SessionFactory {

        static final SessionFactory instance = new SessionFactory();

        private SessionFactory() {
        }

        public final Session create() {
            return new SessionImpl();
        }

    }

}
