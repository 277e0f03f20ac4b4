/*
 * Binds the tipping_dialog layout to typed fields: the close button, three tip buttons and their
 * layout, the tip input and its layout, the payment method text, the send button and the progress
 * bar. The private constructor fills each field through RequiredViews.find from the inflated root.
 * inflate is the only way to build a binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.ui.binding.RequiredViews;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Hand-written form of the generated binding of the tipping_dialog layout; every view is required.
 */
public final class TippingDialogBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton closeButton;
    public final LinearLayout buttonLayout;
    public final Button tipButton1;
    public final Button tipButton2;
    public final Button tipButton3;
    public final TextInputLayout tipInputLayout;
    public final TextInputEditText tipInput;
    public final TextView paymentMethod;
    public final Button sendTipButton;
    public final ProgressBar progressBar;

    /**
     * Every lookup runs at construction, so a lookup that fails does so when the binding is built,
     * not on first use.
     */
    private TippingDialogBinding(View rootView) {
        // The root must be a LinearLayout; any other root fails this cast.
        this.rootView = (LinearLayout) rootView;
        closeButton = RequiredViews.find(rootView, R.id.closeButton);
        buttonLayout = RequiredViews.find(rootView, R.id.buttonLayout);
        tipButton1 = RequiredViews.find(rootView, R.id.tipButton1);
        tipButton2 = RequiredViews.find(rootView, R.id.tipButton2);
        tipButton3 = RequiredViews.find(rootView, R.id.tipButton3);
        tipInputLayout = RequiredViews.find(rootView, R.id.tipInputLayout);
        tipInput = RequiredViews.find(rootView, R.id.tipInput);
        paymentMethod = RequiredViews.find(rootView, R.id.paymentMethod);
        sendTipButton = RequiredViews.find(rootView, R.id.sendTipButton);
        progressBar = RequiredViews.find(rootView, R.id.progressBar);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TippingDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from the XML are not turned into
        // layout params.
        return new TippingDialogBinding(inflater.inflate(R.layout.tipping_dialog, null, false));
    }
}
