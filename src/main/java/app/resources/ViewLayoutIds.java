/*
 * Holds one fixed integer identifier for an item layout.
 */
package app.resources;

public abstract class ViewLayoutIds {

    public static int itemLayout = 2131492942;
}
