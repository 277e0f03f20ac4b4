/*
 * Eleven int ids in public, non-final static fields, ascending in field order. No value equals one
 * in app.sylavo.ScreenDimenIds or app.itinerary.ExtraDimenIds.
 */
package core;

public abstract class DimenResIds {
    public static int dimenId1 = 2131165367;
    public static int dimenId2 = 2131165376;
    public static int dimenId3 = 2131165399;
    public static int dimenId4 = 2131165406;
    public static int dimenId5 = 2131165414;
    public static int dimenId6 = 2131165421;
    public static int dimenId7 = 2131165424;
    public static int dimenId8 = 2131165493;
    public static int dimenId9 = 2131165525;
    public static int dimenId10 = 2131165534;
    public static int dimenId11 = 2131165540;
}
