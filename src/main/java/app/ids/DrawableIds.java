/*
 * Holds fixed integer identifiers for two drawables, written as literals.
 */
package app.ids;

public abstract class DrawableIds {

    public static int iconDrawable = 2131165356;

    public static int imageDrawable = 2131165530;
}
