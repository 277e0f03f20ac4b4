/*
 * Fixed lookup from integer codes 1 to 5 to colour strings in a SparseArray; getColor returns null
 * for any code not put in the static block.
 */
package de.rendavia.mobileshop.ticketmanager.response;

import android.util.SparseArray;

public final class ColorMap {
    private static final SparseArray<String> colors = new SparseArray<>(5);

    static {
        colors.put(1, "#FF0000");
        colors.put(2, "#00FF00");
        colors.put(3, "#0000FF");
        colors.put(4, "#FFFF00");
        colors.put(5, "");
    }

    public static String getColor(int i) {
        return colors.get(i);
    }
}
