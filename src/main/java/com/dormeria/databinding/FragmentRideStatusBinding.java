/*
 * Wraps an inflated ride status layout, whose root must be a CoordinatorLayout, and exposes its
 * child views as public final fields. The constructor looks up every field once, so the fields
 * stay fixed for the binding's lifetime. inflate is the only way to create a binding, because the
 * constructor is private.
 */
package com.dormeria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.maps.MapHostView;
import app.ui.binding.RequiredViews;
import com.dormeria.lib.ui.utils.widgets.ProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hand-written binding of layout/fragment_ride_status; every view but rideStatusRoot is required.
 */
public final class FragmentRideStatusBinding implements ViewBinding {
    /**
     * The same object that getRoot returns, kept under its CoordinatorLayout type.
     */
    private final CoordinatorLayout rootView;
    public final Space topSpace;
    /**
     * This is the one field that can be null, so callers must check it before use.
     */
    @Nullable
    public final View rideStatusRoot;
    public final MapHostView mapView;
    public final LinearLayout bookingAcceptBottomSheet;
    public final TextView headerTextView;
    public final TextView highlightTitleTextView;
    public final TextView highlightSubtitleTextView;
    public final ImageView highlightImageView;
    public final Group highlightGroup;
    public final ComposeView bookingItinerary;
    public final ComposeView rideStatusFooterView;
    public final FloatingActionButton fabMyLocation;
    public final FloatingActionButton editPassengersButton;
    public final FloatingActionButton backButton;
    public final FloatingActionButton shareButton;
    public final FloatingActionButton menuButton;
    public final ProgressView progressView;

    /**
     * The fields are filled in declaration order. The lookups run on the root view, so a view that
     * is absent from the inflated layout is handled here, when the binding is built, not later.
     */
    private FragmentRideStatusBinding(View rootView) {
        // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
        this.rootView = (CoordinatorLayout) rootView;
        topSpace = RequiredViews.find(rootView, R.id.topSpace);
        // Plain findViewById returns null when the layout has no view with this id, which is why
        // this field alone is marked @Nullable.
        rideStatusRoot = rootView.findViewById(R.id.rideStatusRoot);
        mapView = RequiredViews.find(rootView, R.id.mapView);
        bookingAcceptBottomSheet = RequiredViews.find(rootView, R.id.bookingAcceptBottomSheet);
        headerTextView = RequiredViews.find(rootView, R.id.headerTextView);
        highlightTitleTextView = RequiredViews.find(rootView, R.id.highlightTitleTextView);
        highlightSubtitleTextView = RequiredViews.find(rootView, R.id.highlightSubtitleTextView);
        highlightImageView = RequiredViews.find(rootView, R.id.highlightImageView);
        highlightGroup = RequiredViews.find(rootView, R.id.highlightGroup);
        bookingItinerary = RequiredViews.find(rootView, R.id.bookingItinerary);
        rideStatusFooterView = RequiredViews.find(rootView, R.id.rideStatusFooterView);
        fabMyLocation = RequiredViews.find(rootView, R.id.fabMyLocation);
        editPassengersButton = RequiredViews.find(rootView, R.id.editPassengersButton);
        backButton = RequiredViews.find(rootView, R.id.backButton);
        shareButton = RequiredViews.find(rootView, R.id.shareButton);
        menuButton = RequiredViews.find(rootView, R.id.menuButton);
        progressView = RequiredViews.find(rootView, R.id.progressView);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is always inflated unattached, with parent used only for layout params, and then
     * added by hand. When attachToParent is true, parent must be non-null, or addView throws
     * NullPointerException.
     */
    public static FragmentRideStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ride_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentRideStatusBinding(root);
    }
}
