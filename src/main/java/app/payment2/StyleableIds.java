/*
 * Holds int index constants and int arrays of identifiers, all public, static and non-final. The
 * five index fields form two groups, 0 to 2 and 0 to 1. The arrays are mutable, so an element
 * written by any code is seen by every reader.
 */
package app.payment2;

public abstract class StyleableIds {
    public static int indexLeft = 0;
    public static int indexPrimary = 1;
    public static int indexSecondary = 2;
    /**
     * Numbering restarts here: indexCenter equals indexLeft and indexDefault equals indexPrimary,
     * so the values alone cannot tell the two groups apart.
     */
    public static int indexCenter = 0;
    public static int indexDefault = 1;

    public static int[] styleableAlpha = new int[]{
            2130903372
    };

    public static int[] styleableBorder = new int[]{
            2130904138,
            2130904139,
            2130904140
    };

    public static int[] styleablePadding = new int[]{
            16844100,
            2130903221,
            2130903224,
            2130903225
    };

    public static int[] styleableToggle = new int[]{
            2130903121,
            2130903220
    };

    public static int[] styleableIcon = new int[]{
            2130903418,
            2130903419
    };
}
