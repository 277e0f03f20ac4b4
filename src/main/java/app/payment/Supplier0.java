package app.payment;

public interface Supplier0 {

    /**
     * Takes no arguments; each call yields a qd.g_2.
     */
    public qd.g_2 invoke();

}
