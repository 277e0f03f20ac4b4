/*
 * Binds the main activity's layout, whose root is the drawer layout itself. bind looks up the
 * three child views and throws one NullPointerException if any is missing. Only after that does it
 * cast the root and build the binding. inflate is bind on a newly inflated view that has no
 * parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import menu.NavigationMenuView;

/**
 * Binds the activity_main layout: the drawer layout holding the screens' container and the
 * navigation menu.
 */
public final class ActivityMainBinding implements ViewBinding {

    private final DrawerLayout rootView;
    /**
     * This is the same object as rootView, exposed under the layout's id so callers can treat it
     * as the drawer.
     */
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout rootCoordinatorLayout;
    public final FrameLayout container;
    public final NavigationMenuView navigationView;

    private ActivityMainBinding(DrawerLayout rootView, CoordinatorLayout rootCoordinatorLayout, FrameLayout container, NavigationMenuView navigationView) {
        this.rootView = rootView;
        this.drawerLayout = rootView;
        this.rootCoordinatorLayout = rootCoordinatorLayout;
        this.container = container;
        this.navigationView = navigationView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Because the view is inflated with a null parent, the root's layout attributes from XML
        // are not applied.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        CoordinatorLayout rootCoordinatorLayout = ViewBindings.findChildViewById(rootView, R.id.rootCoordinatorLayout);
        FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
        NavigationMenuView navigationView = ViewBindings.findChildViewById(rootView, R.id.navigationView);
        if (rootCoordinatorLayout == null || container == null || navigationView == null) {
            throw new NullPointerException("Missing required view in activity_main");
        }
        // The cast runs after the null checks, so a wrong root type shows up as ClassCastException
        // only once all the children have been found.
        return new ActivityMainBinding((DrawerLayout) rootView, rootCoordinatorLayout, container, navigationView);
    }
}
