/*
 * Holds one public static int identifier; it is non-final, so its value is read from the field at
 * run time.
 */
package app.payment2;

public abstract class BoolIds {
    public static int id_7f130207 = 2131952135;
}
