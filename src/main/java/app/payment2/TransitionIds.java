/*
 * Holds two public static int identifiers with adjacent values, read statically by name.
 */
package app.payment2;

public abstract class TransitionIds {

    public static int id_7f0a0048 = 2131361864;
    public static int id_7f0a0049 = 2131361865;
}
