/*
 * View binding for a layout whose root is a LinearLayout holding an app bar, a progress bar, a
 * fragment container and a toolbar. bind() looks up each child by id in a fixed order and fails on
 * the first one it cannot find. inflate() inflates the layout, optionally attaches it, then binds
 * it. The public fields give typed access to those views.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import toolbar.ToolbarLayout;
import toolbar.ToolbarViewIds;

public final class ToolbarLayoutBinding implements ViewBinding {
    public final AppBarLayout appBarLayout;

    public final FragmentContainerView fragmentContainer;

    /**
     * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
     * LinearLayout.
     */
    private final LinearLayout rootView;

    public final MaterialProgressBar progressBar;

    public final MaterialToolbar toolbar;

    private ToolbarLayoutBinding(LinearLayout rootView, AppBarLayout appBarLayout, MaterialProgressBar progressBar, FragmentContainerView fragmentContainer, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.progressBar = progressBar;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ToolbarLayoutBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a lookup fails it still holds the id of the
        // first missing view. For example, if the app bar is found but the progress bar is not,
        // the message names progressBarId.
        int id = ToolbarViewIds.appBarId;
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
        if (appBarLayout != null) {
            id = ToolbarViewIds.progressBarId;
            MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = ToolbarViewIds.fragmentContainerId;
                FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
                if (fragmentContainer != null) {
                    id = ToolbarViewIds.toolbarId;
                    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        // The root is cast to LinearLayout only after all four children are found;
                        // a root of any other type throws ClassCastException here.
                        return new ToolbarLayoutBinding((LinearLayout)rootView, appBarLayout, progressBar, fragmentContainer, toolbar);
                    }
                }
            }
        }

        // getResourceName throws Resources.NotFoundException if the id has no resource name, so in
        // that case the NullPointerException below is never reached.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ToolbarLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned View is the layout root, then adds it
        // to the parent by hand. parent may be null only when attachToParent is false, since
        // addView is called on it.
        View root = inflater.inflate(ToolbarLayout.layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
