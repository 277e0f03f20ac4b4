/*
 * Two int ids, ascending in field order, in public static fields.
 */
package app.sylavo;

public abstract class ScreenLayoutIds {
    public static int layoutId1 = 2131492962;
    public static int layoutId2 = 2131493015;
}
