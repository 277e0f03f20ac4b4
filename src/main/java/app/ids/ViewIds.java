/*
 * Holds fixed integer identifiers for three views, written as literals.
 */
package app.ids;

public abstract class ViewIds {

    public static int titleView = 2131296362;

    public static int listView = 2131296365;

    public static int buttonView = 2131296538;
}
