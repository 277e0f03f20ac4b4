/*
 * Holds seventy-three public static int identifiers, read statically by name. The fields are
 * non-final and are not declared in value order, so a field's position says nothing about its
 * value.
 */
package app.payment2;

public abstract class StringIds {
    /**
     * Values ascend, with gaps, through the field holding 2131887317. Examples of gaps are
     * 2131887273 to 2131887275 and 2131887291 to 2131887298.
     */
    public static int id_7f1204a4 = 2131887268;
    public static int id_7f1204a5 = 2131887269;
    public static int id_7f1204a6 = 2131887270;
    public static int id_7f1204a7 = 2131887271;
    public static int id_7f1204a8 = 2131887272;
    public static int id_7f1204a9 = 2131887273;
    public static int id_7f1204ab = 2131887275;
    public static int id_7f1204b2 = 2131887282;
    public static int id_7f1204b4 = 2131887284;
    public static int id_7f1204b5 = 2131887285;
    public static int id_7f1204b7 = 2131887287;
    public static int id_7f1204b8 = 2131887288;
    public static int id_7f1204ba = 2131887290;
    public static int id_7f1204bb = 2131887291;
    public static int id_7f1204c2 = 2131887298;
    public static int id_7f1204c3 = 2131887299;
    public static int id_7f1204c4 = 2131887300;
    public static int id_7f1204c5 = 2131887301;
    public static int id_7f1204c8 = 2131887304;
    public static int id_7f1204c9 = 2131887305;
    public static int id_7f1204ca = 2131887306;
    public static int id_7f1204cb = 2131887307;
    public static int id_7f1204cc = 2131887308;
    public static int id_7f1204cd = 2131887309;
    public static int id_7f1204d4 = 2131887316;
    public static int id_7f1204d5 = 2131887317;
    /**
     * From here two ascending sequences alternate line by line. One starts at 2131887208, and the
     * other continues upward from 2131887318, so a sorted listing would interleave them.
     */
    public static int id_7f120468 = 2131887208;
    public static int id_7f1204d6 = 2131887318;
    public static int id_7f120469 = 2131887209;
    public static int id_7f1204d8 = 2131887320;
    public static int id_7f12046a = 2131887210;
    public static int id_7f1204d9 = 2131887321;
    public static int id_7f12046b = 2131887211;
    public static int id_7f1204dc = 2131887324;
    public static int id_7f12046e = 2131887214;
    public static int id_7f1204dd = 2131887325;
    public static int id_7f12046f = 2131887215;
    public static int id_7f1204e4 = 2131887332;
    public static int id_7f120470 = 2131887216;
    public static int id_7f1204e5 = 2131887333;
    public static int id_7f120471 = 2131887217;
    public static int id_7f1204e6 = 2131887334;
    public static int id_7f120474 = 2131887220;
    public static int id_7f1204e9 = 2131887337;
    public static int id_7f120476 = 2131887222;
    public static int id_7f1204ea = 2131887338;
    public static int id_7f120477 = 2131887223;
    public static int id_7f1204eb = 2131887339;
    public static int id_7f120479 = 2131887225;
    public static int id_7f1204ed = 2131887341;
    public static int id_7f12047e = 2131887230;
    public static int id_7f1204ee = 2131887342;
    public static int id_7f120482 = 2131887234;
    public static int id_7f1204f0 = 2131887344;
    public static int id_7f120491 = 2131887249;
    public static int id_7f1204f1 = 2131887345;
    public static int id_7f120494 = 2131887252;
    public static int id_7f1204f3 = 2131887347;
    public static int id_7f120495 = 2131887253;
    public static int id_7f1204f5 = 2131887349;
    public static int id_7f120496 = 2131887254;
    public static int id_7f1204f6 = 2131887350;
    public static int id_7f120498 = 2131887256;
    public static int id_7f1204f7 = 2131887351;
    public static int id_7f120499 = 2131887257;
    public static int id_7f1204f9 = 2131887353;
    public static int id_7f12049a = 2131887258;
    public static int id_7f1204fc = 2131887356;
    public static int id_7f12049c = 2131887260;
    /**
     * These last four values, 2131887264 to 2131887267, end one below the first field's
     * 2131887268. Together with the opening fields they form an unbroken run from 2131887264 to
     * 2131887273.
     */
    public static int id_7f1204a0 = 2131887264;
    public static int id_7f1204a1 = 2131887265;
    public static int id_7f1204a2 = 2131887266;
    public static int id_7f1204a3 = 2131887267;
}
