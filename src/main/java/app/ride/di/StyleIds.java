package app.ride.di;

/**
 * Each field's hex suffix is its value, e.g. 0x7f120113 = 2131886355.
 */
public abstract class StyleIds {
    public static int id_7f120113 = 2131886355;
    public static int id_7f120114 = 2131886356;
    public static int id_7f120115 = 2131886357;
    public static int id_7f120116 = 2131886358;
    public static int id_7f120119 = 2131886361;
    public static int id_7f12011a = 2131886362;
}
