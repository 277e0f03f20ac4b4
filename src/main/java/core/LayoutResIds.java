/*
 * Seventeen int ids in public static fields, ascending in field order. They are not final, so
 * other classes read the current field value at run time rather than a copy fixed when they were
 * compiled. Any reassignment is therefore seen by every later read.
 */
package core;

public abstract class LayoutResIds {
    public static int layoutId1 = 2131492892;
    public static int layoutId2 = 2131492945;
    public static int layoutId3 = 2131492964;
    public static int layoutId4 = 2131492968;
    public static int layoutId5 = 2131492969;
    public static int layoutId6 = 2131492982;
    public static int layoutId7 = 2131492983;
    public static int layoutId8 = 2131492995;
    public static int layoutId9 = 2131493006;
    public static int layoutId10 = 2131493009;
    public static int layoutId11 = 2131493011;
    public static int layoutId12 = 2131493016;
    public static int layoutId13 = 2131493017;
    public static int layoutId14 = 2131493023;
    public static int layoutId15 = 2131493024;
    public static int layoutId16 = 2131493025;
    public static int layoutId17 = 2131493209;
}
