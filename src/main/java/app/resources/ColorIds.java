/*
 * Holds eight integer identifiers under color names as literals. The fields are public, static and
 * not final, so any code can reassign them.
 */
package app.resources;

public abstract class ColorIds {

    public static int primaryColor = 2131296467;

    public static int accentColor = 2131296746;

    public static int backgroundColor = 2131296840;

    public static int surfaceColor = 2131296923;

    public static int dividerColor = 2131296924;

    public static int textColor = 2131296927;

    public static int hintColor = 2131296928;

    public static int shadowColor = 2131297363;
}
