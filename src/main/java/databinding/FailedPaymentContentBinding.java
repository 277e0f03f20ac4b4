/*
 * Groups the failed-payment content views, each looked up with RequiredViews.find in the root view
 * it is given. It is not a ViewBinding and has no inflate. FragmentFailedPaymentBinding calls the
 * package-private constructor with the screen's root, so the ids are searched across the whole
 * screen and not inside a content container.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import app.R;
import app.ui.binding.RequiredViews;

/**
 * Views of one part of a screen, found in the screen's root view; every view is required.
 */
public final class FailedPaymentContentBinding {
    public final TextView failedPaymentAmount;
    /**
     * It is typed as a plain View, so a view of any class with this id fits.
     */
    public final View failedPaymentRidesInfo;
    public final TextView failedPaymentRidesCount;
    public final TextView failedPaymentRidesTitle;
    public final Button failedPaymentPay;
    public final Button failedPaymentPayBy;
    public final Button failedPaymentAdd;

    FailedPaymentContentBinding(View rootView) {
        this.failedPaymentAmount = RequiredViews.find(rootView, R.id.failedPaymentAmount);
        this.failedPaymentRidesInfo = RequiredViews.find(rootView, R.id.failedPaymentRidesInfo);
        this.failedPaymentRidesCount = RequiredViews.find(rootView, R.id.failedPaymentRidesCount);
        this.failedPaymentRidesTitle = RequiredViews.find(rootView, R.id.failedPaymentRidesTitle);
        this.failedPaymentPay = RequiredViews.find(rootView, R.id.failedPaymentPay);
        this.failedPaymentPayBy = RequiredViews.find(rootView, R.id.failedPaymentPayBy);
        this.failedPaymentAdd = RequiredViews.find(rootView, R.id.failedPaymentAdd);
    }
}
