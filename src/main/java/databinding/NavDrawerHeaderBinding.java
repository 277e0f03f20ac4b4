/*
 * Binds the drawer header's name, e-mail and product-selection views. bind finds all three in the
 * given root and throws one NullPointerException if any is missing; only then does it build the
 * binding. There is no inflate: NavigationMenuBinding.bind calls bind with the header view it
 * finds inside the menu.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binds the nav_drawer_header layout: the user's name and e-mail and the product row.
 */
public final class NavDrawerHeaderBinding implements ViewBinding {

    private final View rootView;
    public final TextView navigationHeaderName;
    public final TextView navigationHeaderEmail;
    /**
     * This is a ComposeView, so the product row's content is given through Compose's setContent
     * rather than as child views.
     */
    public final ComposeView navigationHeaderProductSelection;

    private NavDrawerHeaderBinding(View rootView, TextView navigationHeaderName, TextView navigationHeaderEmail,
                                   ComposeView navigationHeaderProductSelection) {
        this.rootView = rootView;
        this.navigationHeaderName = navigationHeaderName;
        this.navigationHeaderEmail = navigationHeaderEmail;
        this.navigationHeaderProductSelection = navigationHeaderProductSelection;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        // The root is typed as a plain View, so the header's root can be of any view class.
        return this.rootView;
    }

    public static NavDrawerHeaderBinding bind(View rootView) {
        TextView name = ViewBindings.findChildViewById(rootView, R.id.navigationHeaderName);
        TextView email = ViewBindings.findChildViewById(rootView, R.id.navigationHeaderEmail);
        ComposeView productSelection = ViewBindings.findChildViewById(rootView, R.id.navigationHeaderProductSelection);
        if (name == null || email == null || productSelection == null) {
            throw new NullPointerException("Missing required view in nav_drawer_header");
        }
        return new NavDrawerHeaderBinding(rootView, name, email, productSelection);
    }
}
