/*
 * Holds two public static int identifiers with adjacent values, read statically through the
 * abstract class.
 */
package app.payment2;

public abstract class ColorIds {
    public static int id_7f0e0009 = 2131623945;
    public static int id_7f0e000a = 2131623946;
}
