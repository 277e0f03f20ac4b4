/*
 * Binds one saved PayPal row: the e-mail text and its delete button under a LinearLayout root.
 * inflate inflates the row detached, adds it to parent only when asked, and calls bind. bind
 * passes the view to the private constructor, which casts the root and finds both children with
 * RequiredViews.find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.ui.binding.RequiredViews;

/**
 * Hand-written binding of layout/pay_pal_item; every view is required.
 */
public final class PayPalItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView email;
    public final ImageButton deleteButton;

    private PayPalItemBinding(View rootView) {
        // The cast throws ClassCastException if the row's root is not a LinearLayout.
        this.rootView = (LinearLayout) rootView;
        this.email = RequiredViews.find(rootView, R.id.email);
        this.deleteButton = RequiredViews.find(rootView, R.id.deleteButton);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static PayPalItemBinding bind(View rootView) {
        return new PayPalItemBinding(rootView);
    }

    /**
     * The parent only supplies layout params unless attachToParent is true.
     */
    public static PayPalItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached first means bind always gets the row itself as root, even when the
        // row is then added to parent.
        View root = inflater.inflate(R.layout.pay_pal_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
