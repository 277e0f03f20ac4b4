/*
 * Two consecutive int ids in public, non-final static fields.
 */
package core;

public abstract class MiscResIds {
    public static int miscId1 = 2131100466;
    public static int miscId2 = 2131100467;
}
