/*
 * Seventy-eight int ids in public, non-final static fields, where field order is not value order.
 * viewId1 to viewId26 ascend as one run. Below them viewId27 to viewId52 form a second ascending
 * run, interleaved line by line with a third run, viewId53 to viewId78. Sorted by value, the
 * blocks come as viewId27 to 52, then viewId1 to 26, then viewId53 to 78.
 */
package core;

public abstract class ViewResIds {
    public static int viewId1 = 2131296695;
    public static int viewId2 = 2131296696;
    public static int viewId3 = 2131296698;
    public static int viewId4 = 2131296709;
    public static int viewId5 = 2131296710;
    /**
     * viewId5 to viewId8 are four consecutive values.
     */
    public static int viewId6 = 2131296711;
    public static int viewId7 = 2131296712;
    public static int viewId8 = 2131296713;
    /**
     * Holds the same value as ScreenViewIds.viewId5 in app.sylavo; changing only one of
     * them makes the two differ.
     */
    public static int viewId9 = 2131296724;
    public static int viewId10 = 2131296738;
    public static int viewId11 = 2131296743;
    public static int viewId12 = 2131296744;
    public static int viewId13 = 2131296748;
    public static int viewId14 = 2131296749;
    public static int viewId15 = 2131296764;
    public static int viewId16 = 2131296769;
    public static int viewId17 = 2131296772;
    public static int viewId18 = 2131296793;
    public static int viewId19 = 2131296802;
    public static int viewId20 = 2131296836;
    public static int viewId21 = 2131296883;
    public static int viewId22 = 2131296889;
    public static int viewId23 = 2131296891;
    public static int viewId24 = 2131296892;
    public static int viewId25 = 2131296893;
    public static int viewId26 = 2131296913;
    /**
     * viewId27 holds the smallest value in the class.
     */
    public static int viewId27 = 2131296307;
    /**
     * From here fields alternate: the next field of the viewId27 to 52 run, then the next field of
     * the viewId53 to 78 run.
     */
    public static int viewId53 = 2131296923;
    /**
     * Same value as ScreenViewIds.viewId1 in app.sylavo.
     */
    public static int viewId28 = 2131296362;
    public static int viewId54 = 2131296960;
    public static int viewId29 = 2131296375;
    public static int viewId55 = 2131296961;
    public static int viewId30 = 2131296381;
    public static int viewId56 = 2131297002;
    public static int viewId31 = 2131296390;
    public static int viewId57 = 2131297008;
    public static int viewId32 = 2131296391;
    public static int viewId58 = 2131297014;
    public static int viewId33 = 2131296392;
    public static int viewId59 = 2131297017;
    /**
     * Same value as ScreenViewIds.viewId2 in app.sylavo.
     */
    public static int viewId34 = 2131296398;
    /**
     * Same value as ScreenViewIds.viewId7 in app.sylavo.
     */
    public static int viewId60 = 2131297036;
    public static int viewId35 = 2131296416;
    public static int viewId61 = 2131297058;
    public static int viewId36 = 2131296435;
    public static int viewId62 = 2131297065;
    public static int viewId37 = 2131296508;
    public static int viewId63 = 2131297107;
    public static int viewId38 = 2131296509;
    public static int viewId64 = 2131297110;
    public static int viewId39 = 2131296532;
    public static int viewId65 = 2131297170;
    public static int viewId40 = 2131296559;
    public static int viewId66 = 2131297179;
    public static int viewId41 = 2131296581;
    public static int viewId67 = 2131297180;
    public static int viewId42 = 2131296595;
    public static int viewId68 = 2131297206;
    public static int viewId43 = 2131296596;
    public static int viewId69 = 2131297216;
    public static int viewId44 = 2131296597;
    /**
     * viewId70 to viewId73 are consecutive values, and viewId74 skips one.
     */
    public static int viewId70 = 2131297358;
    public static int viewId45 = 2131296604;
    public static int viewId71 = 2131297359;
    public static int viewId46 = 2131296630;
    public static int viewId72 = 2131297360;
    public static int viewId47 = 2131296632;
    /**
     * Same value as ScreenViewIds.viewId9 in app.sylavo.
     */
    public static int viewId73 = 2131297361;
    public static int viewId48 = 2131296653;
    public static int viewId74 = 2131297363;
    public static int viewId49 = 2131296664;
    public static int viewId75 = 2131297382;
    /**
     * viewId50 to viewId52, followed by viewId1 and viewId2, are five consecutive values that span
     * the end of the second run and the start of the first.
     */
    public static int viewId50 = 2131296692;
    public static int viewId76 = 2131297416;
    public static int viewId51 = 2131296693;
    public static int viewId77 = 2131297446;
    /**
     * viewId52 is one below viewId1, so the second run ends exactly where the first begins.
     */
    public static int viewId52 = 2131296694;
    /**
     * viewId78 holds the largest value in the class.
     */
    public static int viewId78 = 2131297447;
}
