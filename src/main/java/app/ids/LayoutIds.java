/*
 * Holds one fixed integer layout identifier, written as a literal.
 */
package app.ids;

public abstract class LayoutIds {

    public static int mainLayout = 2131492943;
}
