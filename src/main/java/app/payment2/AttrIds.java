/*
 * Declares two public static int identifier fields on an abstract holder, read through the class
 * name.
 */
package app.payment2;

public abstract class AttrIds {
    public static int id_7f010032 = 2130772018;
    public static int id_7f010033 = 2130772019;
}
