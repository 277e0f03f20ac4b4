/*
 * Thirteen int ids in public static fields, rising with field number. They are not final, so they
 * are not compile-time constants, and a write changes what every later reader gets.
 */
package app.sylavo;

public abstract class ScreenDimenIds {
    public static int dimenId1 = 2131165353;
    public static int dimenId2 = 2131165366;
    public static int dimenId3 = 2131165368;
    public static int dimenId4 = 2131165389;
    public static int dimenId5 = 2131165390;
    public static int dimenId6 = 2131165397;
    public static int dimenId7 = 2131165400;
    public static int dimenId8 = 2131165404;
    public static int dimenId9 = 2131165405;
    public static int dimenId10 = 2131165413;
    public static int dimenId11 = 2131165419;
    public static int dimenId12 = 2131165508;
    public static int dimenId13 = 2131165538;
}
