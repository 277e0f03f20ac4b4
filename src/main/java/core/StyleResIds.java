/*
 * Fifty-one int ids held in public static fields that are not final, so they are not compile-time
 * constants. Each read elsewhere goes through the field at run time and sees any reassignment.
 * Field numbering follows two separate ascending runs rather than one.
 */
package core;

public abstract class StyleResIds {
    /**
     * styleId1 to styleId5 are consecutive values, as are styleId30 to styleId34 further down.
     */
    public static int styleId1 = 2131887114;
    public static int styleId2 = 2131887115;
    public static int styleId3 = 2131887116;
    public static int styleId4 = 2131887117;
    public static int styleId5 = 2131887118;
    public static int styleId6 = 2131887124;
    public static int styleId7 = 2131887129;
    public static int styleId8 = 2131887130;
    public static int styleId9 = 2131887138;
    public static int styleId10 = 2131887139;
    public static int styleId11 = 2131887141;
    public static int styleId12 = 2131887142;
    public static int styleId13 = 2131887143;
    public static int styleId14 = 2131887144;
    /**
     * A wide gap separates styleId14 from styleId15, yet the first run keeps ascending across it
     * up to styleId25.
     */
    public static int styleId15 = 2131887386;
    public static int styleId16 = 2131887387;
    public static int styleId17 = 2131887395;
    public static int styleId18 = 2131887396;
    public static int styleId19 = 2131887397;
    public static int styleId20 = 2131887399;
    public static int styleId21 = 2131887400;
    public static int styleId22 = 2131887401;
    public static int styleId23 = 2131887402;
    public static int styleId24 = 2131887405;
    public static int styleId25 = 2131887406;
    /**
     * The second run starts here. styleId26 to styleId51 ascend from this value and end one below
     * styleId1, so sorted by value they all come before styleId1 to styleId25.
     */
    public static int styleId26 = 2131886146;
    public static int styleId27 = 2131886147;
    public static int styleId28 = 2131886239;
    public static int styleId29 = 2131886240;
    public static int styleId30 = 2131886348;
    public static int styleId31 = 2131886349;
    public static int styleId32 = 2131886350;
    public static int styleId33 = 2131886351;
    public static int styleId34 = 2131886352;
    public static int styleId35 = 2131886354;
    public static int styleId36 = 2131886359;
    public static int styleId37 = 2131886360;
    public static int styleId38 = 2131886532;
    public static int styleId39 = 2131886838;
    public static int styleId40 = 2131886839;
    public static int styleId41 = 2131886841;
    public static int styleId42 = 2131886843;
    public static int styleId43 = 2131886845;
    public static int styleId44 = 2131886902;
    public static int styleId45 = 2131886955;
    public static int styleId46 = 2131886959;
    public static int styleId47 = 2131887013;
    public static int styleId48 = 2131887067;
    public static int styleId49 = 2131887069;
    public static int styleId50 = 2131887095;
    public static int styleId51 = 2131887113;
}
