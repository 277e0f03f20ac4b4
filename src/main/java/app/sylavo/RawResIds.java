/*
 * One int id kept in a public, mutable static field.
 */
package app.sylavo;

public abstract class RawResIds {
    public static int rawId1 = 2131623941;
}
