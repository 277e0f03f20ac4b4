/*
 * Holds integer identifiers for string resources. Most are literal numbers, and the last three are
 * read from the generated R.string class when StringIds is initialized. All fields are public,
 * static and non-final.
 */
package app.ids;

import app.R;

public abstract class StringIds {

    public static int appName = 2131886132;

    public static int labelText = 2131886134;

    public static int hintText = 2131886137;

    public static int emptyText = 2131886140;

    public static int errorText = 2131886141;

    public static int retryText = 2131886142;

    public static int saveText = 2131886143;

    public static int deleteText = 2131886149;

    public static int promptText = 2131886150;

    public static int noticeText = 2131886335;

    public static int tabText = 2131886337;

    public static int menuText = 2131886338;

    public static int titleText = 2131886339;

    public static int dialogText = 2131886403;

    public static int toastText = 2131886404;

    public static int subtitleText = 2131886879;

    public static int summaryText = 2131886895;

    public static int headerText = 2131886910;

    public static int footerText = 2131886911;

    public static int actionLabel = 2131886912;

    public static int cancelText = 2131886932;

    /**
     * These three follow R.string, so they track the identifiers assigned at build time, while the
     * literals above stay exactly as written.
     */
    public static int addConcessionaryFareText = R.string.account_add_concessionary_fare;

    public static int deleteDialogTitle = R.string.account_delete_dialog_title;

    public static int deleteDialogText = R.string.account_delete_dialog_text;
}
