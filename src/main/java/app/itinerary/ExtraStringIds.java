/*
 * Two consecutive int ids held in public, non-final static fields.
 */
package app.itinerary;

public abstract class ExtraStringIds {
    public static int extraStringId1 = 2131755017;
    public static int extraStringId2 = 2131755018;
}
