/*
 * Binds the navigation menu's views, which are inflated straight into a parent: the logo, app
 * name, environment label, header, item container, legal texts, logout button and version text.
 * inflate adds the layout to parent and then binds parent itself, so rootView is the parent and
 * every lookup searches everything inside it. bind finds all nine views first and throws one
 * NullPointerException if any is missing. It then binds the header view through
 * NavDrawerHeaderBinding, whose own check can still fail for the header's children.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds the navigation_menu layout: the drawer's header, item container, legal texts (imprint, licenses) and logout.
 */
public final class NavigationMenuBinding implements ViewBinding {

    private final View rootView;
    public final ImageView logoImageView;
    public final TextView appNameTextView;
    public final TextView environmentTextView;
    /**
     * This nested binding is built from the header view found by id, so its three children are
     * searched only inside that header.
     */
    public final NavDrawerHeaderBinding navDrawerHeader;
    public final LinearLayout itemsContainer;
    public final TextView imprintTextView;
    public final TextView licensesTextView;
    public final Button logoutButton;
    public final TextView versionTextView;

    private NavigationMenuBinding(View rootView, ImageView logoImageView, TextView appNameTextView, TextView environmentTextView,
                                  NavDrawerHeaderBinding navDrawerHeader, LinearLayout itemsContainer, TextView imprintTextView,
                                  TextView licensesTextView, Button logoutButton, TextView versionTextView) {
        this.rootView = rootView;
        this.logoImageView = logoImageView;
        this.appNameTextView = appNameTextView;
        this.environmentTextView = environmentTextView;
        this.navDrawerHeader = navDrawerHeader;
        this.itemsContainer = itemsContainer;
        this.imprintTextView = imprintTextView;
        this.licensesTextView = licensesTextView;
        this.logoutButton = logoutButton;
        this.versionTextView = versionTextView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        // Returns the view that bind was given; after inflate, that is the parent and not a view
        // from this layout.
        return this.rootView;
    }

    /**
     * The layout's root is a merge tag, so parent is required and receives the views.
     */
    public static NavigationMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The call always attaches to parent, whatever attachToParent says, because a merge layout
        // can only be inflated into a parent.
        inflater.inflate(R.layout.navigation_menu, parent, true);
        // The parent is bound instead of a new child, because the merge leaves no single view that
        // stands for this layout.
        return bind(parent);
    }

    public static NavigationMenuBinding bind(View rootView) {
        ImageView logoImageView = ViewBindings.findChildViewById(rootView, R.id.logoImageView);
        TextView appNameTextView = ViewBindings.findChildViewById(rootView, R.id.appNameTextView);
        TextView environmentTextView = ViewBindings.findChildViewById(rootView, R.id.environmentTextView);
        // The header is found as a plain View and is bound below only after the null checks pass.
        View navDrawerHeader = ViewBindings.findChildViewById(rootView, R.id.navDrawerHeader);
        LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, R.id.itemsContainer);
        TextView imprintTextView = ViewBindings.findChildViewById(rootView, R.id.imprintTextView);
        TextView licensesTextView = ViewBindings.findChildViewById(rootView, R.id.licensesTextView);
        Button logoutButton = ViewBindings.findChildViewById(rootView, R.id.logoutButton);
        TextView versionTextView = ViewBindings.findChildViewById(rootView, R.id.versionTextView);
        // All nine views are checked in one condition, so the exception message does not say which
        // view is missing.
        if (logoImageView == null || appNameTextView == null || environmentTextView == null || navDrawerHeader == null
                || itemsContainer == null || imprintTextView == null || licensesTextView == null || logoutButton == null || versionTextView == null) {
            throw new NullPointerException("Missing required view in navigation_menu");
        }
        return new NavigationMenuBinding(rootView, logoImageView, appNameTextView, environmentTextView,
                NavDrawerHeaderBinding.bind(navDrawerHeader), itemsContainer, imprintTextView, licensesTextView, logoutButton, versionTextView);
    }
}
