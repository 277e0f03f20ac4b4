/*
 * Binds the credit card list layout. Its root must be a LinearLayout, the app bar's views are
 * found in the same root, and every other view is looked up by id as required. inflate builds the
 * layout and, when asked, attaches it before binding.
 */
package com.dormeria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.ui.binding.RequiredViews;
import app.ui.helpers.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hand-written binding of layout/fragment_credit_card_list; every view is required.
 */
public final class FragmentCreditCardListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AppBarBinding appBar;
    public final EmptyRecyclerView recyclerView;
    public final View emptyGroup;
    public final FloatingActionButton addButton;
    public final View bottomSpace;

    private FragmentCreditCardListBinding(View rootView) {
        // The cast throws if the layout's root is not a LinearLayout.
        this.rootView = (LinearLayout) rootView;
        this.appBar = new AppBarBinding(rootView);
        this.recyclerView = RequiredViews.find(rootView, R.id.recyclerView);
        this.emptyGroup = RequiredViews.find(rootView, R.id.emptyGroup);
        this.addButton = RequiredViews.find(rootView, R.id.addButton);
        this.bottomSpace = RequiredViews.find(rootView, R.id.bottomSpace);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentCreditCardListBinding bind(View rootView) {
        return new FragmentCreditCardListBinding(rootView);
    }

    /**
     * The parent only supplies layout params unless attachToParent is true.
     */
    public static FragmentCreditCardListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the layout's own root rather than the parent, which is what
        // bind needs. The view is added to the parent only afterwards.
        View root = inflater.inflate(R.layout.fragment_credit_card_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
