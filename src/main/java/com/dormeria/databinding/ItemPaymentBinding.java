/*
 * Wraps a payment list item whose root must be a FrameLayout and exposes its four child views.
 * bind works on any existing view, for example a recycled one. inflate creates the view first and
 * then goes through bind, so both paths build the binding the same way.
 */
package com.dormeria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.ui.binding.RequiredViews;

/**
 * Hand-written binding of layout/item_payment; every view is required.
 */
public final class ItemPaymentBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ImageView icon;
    public final View clickArea;
    public final TextView title;
    public final ViewGroup detailsContainer;

    /**
     * Every lookup runs against the given root, so the root must be a FrameLayout that contains
     * all four ids.
     */
    private ItemPaymentBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        this.icon = RequiredViews.find(rootView, R.id.icon);
        this.clickArea = RequiredViews.find(rootView, R.id.clickArea);
        this.title = RequiredViews.find(rootView, R.id.title);
        this.detailsContainer = RequiredViews.find(rootView, R.id.detailsContainer);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * bind does no inflating, so it only wraps a view that already exists. Each call creates a new
     * binding object.
     */
    public static ItemPaymentBinding bind(View rootView) {
        return new ItemPaymentBinding(rootView);
    }

    /**
     * The parent only supplies layout params unless attachToParent is true.
     */
    public static ItemPaymentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_payment, parent, false);
        if (attachToParent) {
            // addView places the item after the parent's existing children, because no index is
            // given.
            parent.addView(root);
        }
        return bind(root);
    }
}
