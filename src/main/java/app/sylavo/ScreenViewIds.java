/*
 * Nine int ids in public, non-final static fields, ascending in field order. Five of them reappear
 * with equal values in core.ViewResIds.
 */
package app.sylavo;

public abstract class ScreenViewIds {
    public static int viewId1 = 2131296362;
    public static int viewId2 = 2131296398;
    public static int viewId3 = 2131296478;
    public static int viewId4 = 2131296631;
    public static int viewId5 = 2131296724;
    public static int viewId6 = 2131296727;
    public static int viewId7 = 2131297036;
    public static int viewId8 = 2131297174;
    public static int viewId9 = 2131297361;
}
