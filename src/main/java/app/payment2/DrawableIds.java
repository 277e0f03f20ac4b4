/*
 * Holds thirty public static int identifiers on an abstract holder, read statically by name. The
 * fields are non-final, so each read goes to the field rather than to an inlined constant.
 */
package app.payment2;

public abstract class DrawableIds {
    public static int id_7f070229 = 2131165737;
    public static int id_7f07022b = 2131165739;
    public static int id_7f07022d = 2131165741;
    public static int id_7f070230 = 2131165744;
    /**
     * Declaration order is not value order. The four fields above hold larger values than every
     * field from here on, so code that scans these fields must not assume they ascend.
     */
    public static int id_7f0701ed = 2131165677;
    public static int id_7f0701f1 = 2131165681;
    public static int id_7f0701f4 = 2131165684;
    public static int id_7f0701f5 = 2131165685;
    public static int id_7f0701f6 = 2131165686;
    public static int id_7f0701f7 = 2131165687;
    public static int id_7f0701f9 = 2131165689;
    public static int id_7f0701fb = 2131165691;
    public static int id_7f0701fe = 2131165694;
    public static int id_7f070200 = 2131165696;
    public static int id_7f070201 = 2131165697;
    public static int id_7f070202 = 2131165698;
    public static int id_7f070203 = 2131165699;
    public static int id_7f070204 = 2131165700;
    public static int id_7f070206 = 2131165702;
    public static int id_7f070208 = 2131165704;
    public static int id_7f07020a = 2131165706;
    public static int id_7f07020b = 2131165707;
    public static int id_7f07020c = 2131165708;
    public static int id_7f07020d = 2131165709;
    public static int id_7f070212 = 2131165714;
    public static int id_7f070217 = 2131165719;
    public static int id_7f070219 = 2131165721;
    public static int id_7f070220 = 2131165728;
    public static int id_7f070222 = 2131165730;
    public static int id_7f070227 = 2131165735;
}
