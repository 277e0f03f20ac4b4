/*
 * Binds the ticket screen layout, whose root must be a LinearLayout. bind looks up six required
 * views, fails on the first one missing, then casts each to its type and passes all of them to the
 * private constructor. inflate inflates the layout unattached, adds it to the parent when asked,
 * and delegates to bind.
 */
package com.dormeria.lib.tickeos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dormeria.lib.tickeos.R;
import com.dormeria.lib.tickeos.TicketHeaderView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Hand-written form of the generated binding of the fragment_ticket layout.
 */
public final class FragmentTicketBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AppBarLayout appBarLayout;

    public final Toolbar toolbar;

    public final ProgressBar progressBar;

    public final TicketHeaderView ticketHeader;

    public final FragmentContainerView fragmentContainer;

    public final WebView ticketingWebView;

    /**
     * Takes views that are already found and cast, so the constructor does no lookups.
     */
    private FragmentTicketBinding(LinearLayout rootView, AppBarLayout appBarLayout, Toolbar toolbar, ProgressBar progressBar,
                                  TicketHeaderView ticketHeader, FragmentContainerView fragmentContainer, WebView ticketingWebView) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
        this.ticketHeader = ticketHeader;
        this.fragmentContainer = fragmentContainer;
        this.ticketingWebView = ticketingWebView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null for addView.
     */
    public static FragmentTicketBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ticket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentTicketBinding bind(View rootView) {
        // The order of these ids must match the indexes cast at the end of bind. For example,
        // views[3] must be the ticket header.
        int[] ids = {R.id.appBarLayout, R.id.toolbar, R.id.progressBar, R.id.ticketHeader, R.id.fragmentContainer, R.id.ticketingWebView};
        View[] views = new View[ids.length];
        // The loop stops at the first missing id, so the error names only that view.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // A view of the wrong type, or a root that is not a LinearLayout, throws
        // ClassCastException here.
        return new FragmentTicketBinding((LinearLayout) rootView, (AppBarLayout) views[0], (Toolbar) views[1], (ProgressBar) views[2],
                (TicketHeaderView) views[3], (FragmentContainerView) views[4], (WebView) views[5]);
    }
}
