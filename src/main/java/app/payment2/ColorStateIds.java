/*
 * Holds six public static int identifiers. Values rise in declaration order but skip numbers, so
 * neighbouring fields are not one apart.
 */
package app.payment2;

public abstract class ColorStateIds {
    public static int id_7f06034a = 2131100490;
    public static int id_7f06035b = 2131100507;
    public static int id_7f060363 = 2131100515;
    public static int id_7f060364 = 2131100516;
    public static int id_7f060366 = 2131100518;
    public static int id_7f06036b = 2131100523;
}
