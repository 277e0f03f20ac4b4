package app.edit.phonenumber;

/**
 * Consecutive values in suffix order; these are mutable statics read at runtime.
 */
public abstract class ScreenStringIds {
    public static int screenId1 = 2131886405;
    public static int screenId2 = 2131886406;
    public static int screenId3 = 2131886407;
}
