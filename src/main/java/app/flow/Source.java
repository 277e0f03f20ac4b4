package app.flow;

/**
 * Payment extends this to expose its qd.g_2 source.
 */
public interface Source {

    qd.g_2 getSource();

}
