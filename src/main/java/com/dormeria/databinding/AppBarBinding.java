package com.dormeria.databinding;

import android.view.View;
import android.widget.ProgressBar;
import app.R;
import app.ui.binding.RequiredViews;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Views of one part of a screen, found in the screen's root view; every view is required.
 */
public final class AppBarBinding {
    public final AppBarLayout appBarLayout;
    public final ProgressBar appProgressBar;
    public final ToolbarLayoutBinding toolbarLayout;

    AppBarBinding(View rootView) {
        this.appBarLayout = RequiredViews.find(rootView, R.id.appBarLayout);
        this.appProgressBar = RequiredViews.find(rootView, R.id.appProgressBar);
        this.toolbarLayout = new ToolbarLayoutBinding(rootView);
    }
}
