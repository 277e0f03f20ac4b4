/*
 * Three ascending int ids in public, non-final static fields.
 */
package core;

public abstract class StringResIds {
    public static int stringId1 = 2131755023;
    public static int stringId2 = 2131755025;
    public static int stringId3 = 2131755026;
}
