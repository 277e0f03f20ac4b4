/*
 * Binds the payment layout, a LinearLayout root holding the app bar and a list, with the same bind
 * and inflate steps as the credit card list binding.
 */
package com.dormeria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.ui.binding.RequiredViews;

/**
 * Hand-written binding of layout/fragment_payment; every view is required.
 */
public final class FragmentPaymentBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AppBarBinding appBar;
    public final RecyclerView recyclerView;

    private FragmentPaymentBinding(View rootView) {
        // The cast throws if the root is not a LinearLayout.
        this.rootView = (LinearLayout) rootView;
        this.appBar = new AppBarBinding(rootView);
        this.recyclerView = RequiredViews.find(rootView, R.id.recyclerView);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentPaymentBinding bind(View rootView) {
        return new FragmentPaymentBinding(rootView);
    }

    /**
     * The parent only supplies layout params unless attachToParent is true.
     */
    public static FragmentPaymentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root, then added to the parent
        // only when asked.
        View root = inflater.inflate(R.layout.fragment_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
