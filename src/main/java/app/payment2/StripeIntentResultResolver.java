/*
 * Derives an integer result code for a Stripe intent result. Subclasses supply the StripeIntent
 * and the return URL, and getResultCode combines the code given at construction with the intent's
 * status. For RequiresAction and Processing, further fields of the intent choose between codes. No
 * other state is kept, so each call re-reads getIntent().
 */
package app.payment2;

import com.stripe.android.model.StripeIntent;

import kotlin.NoWhenBranchMatchedException;

import result.PaymentIntentResult;

public abstract class StripeIntentResultResolver implements PaymentIntentResult {

    /**
     * Zero is the only value that lets the status decide. For example, 0 with a Canceled status
     * gives 3, while 5 gives 5 whatever the status is.
     */
    private final int requestCode;

    public StripeIntentResultResolver(int requestCode) {
        this.requestCode = requestCode;
    }

    public abstract StripeIntent getIntent();

    public abstract String getReturnUrl();

    // True for the display, authorize, notification and microdeposit next action types; false when absent or a redirect/SDK action.
    private final boolean hasUiNextAction(StripeIntent intent) {
        StripeIntent.NextActionType type = intent.B();
        boolean result;
        if (type == null) {
            result = false;
        } else {
            switch (type) {
                case RedirectToUrl:
                case UseStripeSdk:
                case AlipayRedirect:
                case WeChatPayRedirect:
                case CashAppRedirect:
                case SwishRedirect:
                    result = false;
                    break;
                case BlikAuthorize:
                case DisplayOxxoDetails:
                case DisplayBoletoDetails:
                case DisplayKonbiniDetails:
                case DisplayMultibancoDetails:
                case UpiAwaitNotification:
                case VerifyWithMicrodeposits:
                    result = true;
                    break;
                default:
                    // Reached only for an enum constant not listed above. A NextActionType added
                    // without a case here makes this method throw NoWhenBranchMatchedException.
                    throw new NoWhenBranchMatchedException();
            }
        }

        return result;
    }

    // Maps the intent's status to a result code; 0 when the status is missing or not handled.
    private final int resultCodeFromStatus(StripeIntent intent) {
        StripeIntent.Status status = intent.getStatus();
        if (status == null) {
            return 0;
        }
        switch (status) {
            case RequiresAction:
                // When intent.l() is null, RequiresAction maps to 2 without looking at the
                // next-action type at all.
                if (intent.l() == null) {
                    return 2;
                }
                // This check reads this.getIntent() rather than the intent argument; through
                // getResultCode both come from getIntent(). A Blik, Display, UPI or microdeposit
                // next action gives 1, while a redirect, an SDK action or a null type gives 3.
                if (this.hasUiNextAction(this.getIntent())) {
                    return 1;
                }
                return 3;
            case Canceled:
                return 3;
            case RequiresPaymentMethod:
                return 2;
            case Succeeded:
            case RequiresCapture:
            case RequiresConfirmation:
                return 1;
            case Processing: {
                // Processing gives 1 only when getIntent().O() is non-null, its e_4 field is
                // non-null and e_4.e() returns true. If any of these fails, the result falls
                // through to 0.
                com.stripe.android.model.h_2 attached = this.getIntent().O();
                if (attached != null) {
                    com.stripe.android.model.h_2.n_2 attachedType = attached.e_4;
                    if (attachedType != null && attachedType.e()) {
                        return 1;
                    }
                }
                return 0;
            }
            default:
                return 0;
        }
    }

    // A non-zero code given at construction takes precedence over the intent's status.
    private final int resolveResultCode(StripeIntent intent, int requestCode) {
        return requestCode != 0 ? requestCode : this.resultCodeFromStatus(intent);
    }

    public final int getResultCode() {
        // Recomputed on every call from getIntent(), so a subclass that later returns a different
        // intent changes the result, unless the constructor code is non-zero.
        return this.resolveResultCode(this.getIntent(), this.requestCode);
    }
}
