/*
 * Holds sixty-one public static int identifiers, read statically by name. The fields are non-final
 * and are not declared in value order.
 */
package app.payment2;

public abstract class ViewIds {
    /**
     * Values ascend through the field holding 2131297371. The steps between them vary, for example
     * 2131297000 to 2131297013, so neighbouring fields differ by uneven amounts.
     */
    public static int id_7f0901ff = 2131296767;
    public static int id_7f09022a = 2131296810;
    public static int id_7f090272 = 2131296882;
    public static int id_7f0902e8 = 2131297000;
    public static int id_7f0902f5 = 2131297013;
    public static int id_7f0902fa = 2131297018;
    public static int id_7f09030b = 2131297035;
    public static int id_7f090328 = 2131297064;
    public static int id_7f090346 = 2131297094;
    public static int id_7f09034a = 2131297098;
    public static int id_7f09034f = 2131297103;
    public static int id_7f090359 = 2131297113;
    public static int id_7f09035a = 2131297114;
    public static int id_7f09035b = 2131297115;
    public static int id_7f09038b = 2131297163;
    public static int id_7f09038c = 2131297164;
    public static int id_7f09038e = 2131297166;
    public static int id_7f09038f = 2131297167;
    public static int id_7f090390 = 2131297168;
    public static int id_7f090391 = 2131297169;
    public static int id_7f090456 = 2131297366;
    public static int id_7f090457 = 2131297367;
    public static int id_7f090458 = 2131297368;
    public static int id_7f090459 = 2131297369;
    public static int id_7f09045a = 2131297370;
    public static int id_7f09045b = 2131297371;
    /**
     * From here two sequences alternate line by line: low values starting at 2131296322, and
     * values continuing upward from 2131297372. The alternation lasts until the higher sequence
     * ends at 2131297434.
     */
    public static int id_7f090042 = 2131296322;
    public static int id_7f09045c = 2131297372;
    public static int id_7f090051 = 2131296337;
    public static int id_7f09045d = 2131297373;
    public static int id_7f090078 = 2131296376;
    public static int id_7f09045e = 2131297374;
    public static int id_7f090082 = 2131296386;
    public static int id_7f09045f = 2131297375;
    public static int id_7f090094 = 2131296404;
    public static int id_7f090460 = 2131297376;
    public static int id_7f0900b6 = 2131296438;
    public static int id_7f090462 = 2131297378;
    public static int id_7f0900b7 = 2131296439;
    public static int id_7f09048d = 2131297421;
    public static int id_7f0900b8 = 2131296440;
    public static int id_7f090499 = 2131297433;
    public static int id_7f0900bb = 2131296443;
    public static int id_7f09049a = 2131297434;
    public static int id_7f0900c7 = 2131296455;
    public static int id_7f0900f3 = 2131296499;
    public static int id_7f09011a = 2131296538;
    public static int id_7f090122 = 2131296546;
    /**
     * The eleven fields from here through the one holding 2131296619 are consecutive, each one
     * greater than the one before.
     */
    public static int id_7f090161 = 2131296609;
    public static int id_7f090162 = 2131296610;
    public static int id_7f090163 = 2131296611;
    public static int id_7f090164 = 2131296612;
    public static int id_7f090165 = 2131296613;
    public static int id_7f090166 = 2131296614;
    public static int id_7f090167 = 2131296615;
    public static int id_7f090168 = 2131296616;
    public static int id_7f090169 = 2131296617;
    public static int id_7f09016a = 2131296618;
    public static int id_7f09016b = 2131296619;
    public static int id_7f09019a = 2131296666;
    public static int id_7f0901d4 = 2131296724;
}
