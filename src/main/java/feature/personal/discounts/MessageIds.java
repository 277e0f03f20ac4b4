/*
 * Holds integer identifiers for messages, mixing literal numbers with three values taken from the
 * generated R.string class.
 */
package feature.personal.discounts;

import app.R;

public abstract class MessageIds {
	public static int errorMessage = 2131886807;
	public static int warningMessage = 2131886808;
	public static int infoMessage = 2131886809;
	public static int successMessage = 2131886810;
	public static int cancelMessage = 2131886811;
	public static int retryMessage = 2131886812;
	public static int loginMessage = 2131886813;
	public static int logoutMessage = 2131886814;
	public static int syncMessage = 2131886815;
	/**
	 * Unlike the literals above, these read R.string at class initialization, so they follow the
	 * identifiers assigned by the build.
	 */
	public static int personalDiscountsEmpty = R.string.personal_discounts_empty;
	public static int personalDiscountsTitle = R.string.personal_discounts_title;
	public static int selectedDiscountDescription = R.string.personal_discounts_selected;
}
