/*
 * Holds nine public static int identifiers in ascending order. The values are not contiguous:
 * 2131035330 jumps to 2131035343, and 2131035348 jumps to 2131035352. No field can be derived from
 * another by adding an offset.
 */
package app.payment2;

public abstract class DimenIds {
    public static int id_7f0504c2 = 2131035330;
    public static int id_7f0504cf = 2131035343;
    public static int id_7f0504d0 = 2131035344;
    public static int id_7f0504d1 = 2131035345;
    public static int id_7f0504d2 = 2131035346;
    public static int id_7f0504d3 = 2131035347;
    public static int id_7f0504d4 = 2131035348;
    public static int id_7f0504d8 = 2131035352;
    public static int id_7f0504d9 = 2131035353;
}
