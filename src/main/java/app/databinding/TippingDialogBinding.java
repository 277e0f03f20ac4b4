package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Hand-written form of the generated binding of the tipping_dialog layout.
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

    private TippingDialogBinding(LinearLayout rootView, View[] views) {
        this.rootView = rootView;
        closeButton = (ImageButton) views[0];
        buttonLayout = (LinearLayout) views[1];
        tipButton1 = (Button) views[2];
        tipButton2 = (Button) views[3];
        tipButton3 = (Button) views[4];
        tipInputLayout = (TextInputLayout) views[5];
        tipInput = (TextInputEditText) views[6];
        paymentMethod = (TextView) views[7];
        sendTipButton = (Button) views[8];
        progressBar = (ProgressBar) views[9];
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TippingDialogBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.tipping_dialog, null, false));
    }

    public static TippingDialogBinding bind(View rootView) {
        int[] ids = {R.id.closeButton, R.id.buttonLayout, R.id.tipButton1, R.id.tipButton2, R.id.tipButton3,
                R.id.tipInputLayout, R.id.tipInput, R.id.paymentMethod, R.id.sendTipButton, R.id.progressBar};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view in tipping_dialog: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new TippingDialogBinding((LinearLayout) rootView, views);
    }
}
