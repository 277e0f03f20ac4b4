package com.dormeria.databinding;

import android.view.View;
import androidx.appcompat.widget.Toolbar;
import app.R;
import app.ui.binding.RequiredViews;

/**
 * Views of one part of a screen, found in the screen's root view; every view is required.
 */
public final class ToolbarLayoutBinding {
    public final Toolbar toolbar;

    ToolbarLayoutBinding(View rootView) {
        this.toolbar = RequiredViews.find(rootView, R.id.toolbar);
    }
}
