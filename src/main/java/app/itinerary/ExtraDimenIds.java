/*
 * Three mutable int ids. They are not final, so readers see any reassignment.
 */
package app.itinerary;

public abstract class ExtraDimenIds {
    public static int extraDimenId1 = 2131165401;
    public static int extraDimenId2 = 2131165403;
    public static int extraDimenId3 = 2131165520;
}
