/*
 * Holds twenty-two public static int identifiers in ascending order, read statically by name.
 */
package app.payment2;

public abstract class LayoutIds {
    public static int id_7f0c00ee = 2131493102;
    public static int id_7f0c00ef = 2131493103;
    public static int id_7f0c00f0 = 2131493104;
    public static int id_7f0c00f1 = 2131493105;
    public static int id_7f0c00f2 = 2131493106;
    public static int id_7f0c00f3 = 2131493107;
    public static int id_7f0c00f4 = 2131493108;
    public static int id_7f0c00f5 = 2131493109;
    /**
     * Values jump here from 2131493109 to 2131493114, and skip again at several later points. The
     * fields are not consecutive, so none can be reached by adding an offset to a neighbour.
     */
    public static int id_7f0c00fa = 2131493114;
    public static int id_7f0c00fd = 2131493117;
    public static int id_7f0c00fe = 2131493118;
    public static int id_7f0c0108 = 2131493128;
    public static int id_7f0c0109 = 2131493129;
    public static int id_7f0c010d = 2131493133;
    public static int id_7f0c010e = 2131493134;
    public static int id_7f0c010f = 2131493135;
    public static int id_7f0c0110 = 2131493136;
    public static int id_7f0c0111 = 2131493137;
    public static int id_7f0c0113 = 2131493139;
    public static int id_7f0c0114 = 2131493140;
    public static int id_7f0c0115 = 2131493141;
    public static int id_7f0c0116 = 2131493142;
}
