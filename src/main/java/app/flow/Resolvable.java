package app.flow;

import Dc.o_2;

/**
 * Session and Transaction implement this to expose their endpoint.
 */
public interface Resolvable {

    o_2 getEndpoint();

}
