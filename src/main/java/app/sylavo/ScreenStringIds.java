/*
 * Four literal ids plus two copied from this package's R class when the class initialises. All six
 * are mutable.
 */
package app.sylavo;

public abstract class ScreenStringIds {
    public static int stringId1 = 2131887075;
    public static int stringId2 = 2131887078;
    public static int stringId3 = 2131887079;
    public static int stringId4 = 2131887080;
    public static int first_name = R.string.passenger_first_name;
    public static int last_name = R.string.passenger_last_name;
}
