package app.edit.phonenumber;

/**
 * Consecutive values in field order; these are mutable statics read at runtime.
 */
public abstract class ScreenStringIds {
    public static int editPhoneTitle = 2131886405;
    public static int phoneNumber = 2131886406;
    public static int phoneNumberInvalid = 2131886407;
}
