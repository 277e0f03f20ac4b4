/*
 * Binds the PayPal add-method screen: a loading bar, a message text, and retry and cancel buttons
 * under a ConstraintLayout root. inflate inflates the view detached, attaches it by hand if asked,
 * then calls bind. bind goes straight to the private constructor, which casts the root and looks
 * up each child with RequiredViews.find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.ui.binding.RequiredViews;

/**
 * Hand-written binding of layout/fragment_add_paypal_payment_method; every view is required.
 */
public final class FragmentAddPaypalPaymentMethodBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * This is the same object as rootView, kept as a public field.
     */
    public final ConstraintLayout constraintLayout;
    public final ProgressBar loadingBar;
    public final TextView mainTextView;
    public final Button retryButton;
    public final Button cancelButton;

    private FragmentAddPaypalPaymentMethodBinding(View rootView) {
        // Both casts throw ClassCastException if the layout's root is not a ConstraintLayout.
        this.rootView = (ConstraintLayout) rootView;
        this.constraintLayout = (ConstraintLayout) rootView;
        this.loadingBar = RequiredViews.find(rootView, R.id.loadingBar);
        this.mainTextView = RequiredViews.find(rootView, R.id.mainTextView);
        this.retryButton = RequiredViews.find(rootView, R.id.retryButton);
        this.cancelButton = RequiredViews.find(rootView, R.id.cancelButton);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static FragmentAddPaypalPaymentMethodBinding bind(View rootView) {
        return new FragmentAddPaypalPaymentMethodBinding(rootView);
    }

    /**
     * The parent only supplies layout params unless attachToParent is true.
     */
    public static FragmentAddPaypalPaymentMethodBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.fragment_add_paypal_payment_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
