/*
 * Binds the failed-payment screen: the rides list, a progress bar and the content part. The
 * constructor casts the root to FrameLayout and finds the list and the bar. It then builds
 * FailedPaymentContentBinding over the same root, so the ids of both classes are looked up in one
 * tree. inflate and bind both end in that constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.ui.binding.RequiredViews;

/**
 * Hand-written binding of layout/fragment_failed_payment; every view is required.
 */
public final class FragmentFailedPaymentBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final RecyclerView failedPaymentRides;
    public final ProgressBar failedPaymentProgressBar;
    public final FailedPaymentContentBinding failedPaymentContent;

    private FragmentFailedPaymentBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        this.failedPaymentRides = RequiredViews.find(rootView, R.id.failedPaymentRides);
        this.failedPaymentProgressBar = RequiredViews.find(rootView, R.id.failedPaymentProgressBar);
        // The content binding is given the whole root, not a child view, so its ids only need to
        // be somewhere in this layout.
        this.failedPaymentContent = new FailedPaymentContentBinding(rootView);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentFailedPaymentBinding bind(View rootView) {
        return new FragmentFailedPaymentBinding(rootView);
    }

    /**
     * The parent only supplies layout params unless attachToParent is true.
     */
    public static FragmentFailedPaymentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater accepts a null parent when attachToParent is false; only the true case
        // needs a parent for addView.
        View root = inflater.inflate(R.layout.fragment_failed_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
