/*
 * Binds the contact_layout views once, while the binding is built, so a missing view fails at once
 * instead of at first use. The constructor finds the app bar and the actions container in the
 * root. The app bar's binding then finds the toolbar container inside its own frame, and that
 * binding finds the toolbar. Each lookup goes through required, which throws with the missing id's
 * resource name. inflate and bind both end in the private constructor.
 */
package contact.databinding;

import contact.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the contact_layout layout: the app bar (with its toolbar container) and the rows' container.
 */
public final class ContactLayoutBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final AppBarBinding appBar;
    public final LinearLayout contactActions;

    /**
     * Each nested binding searches only inside its own root, so the toolbar id is found only below
     * the app bar's frame.
     */
    private ContactLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.appBar = new AppBarBinding(required(rootView, R.id.app_bar));
        this.contactActions = required(rootView, R.id.contact_actions);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The view is inflated with false so the parent only gives layout params, and it is added by
     * hand afterwards; with attachToParent true, a null parent throws from addView.
     */
    public static ContactLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContactLayoutBinding bind(View rootView) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new ContactLayoutBinding((LinearLayout) rootView);
    }

    /**
     * The generic return lets each caller take the view as its field's type without a cast; the
     * type is unchecked, so a view of another class fails at the caller's assignment.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    /** The included app bar. */
    public static final class AppBarBinding {
        public final FrameLayout root;
        public final ToolbarContainerBinding toolbarContainer;

        AppBarBinding(FrameLayout root) {
            this.root = root;
            this.toolbarContainer = new ToolbarContainerBinding(required(root, R.id.toolbar_container));
        }
    }

    /** The included toolbar container. */
    public static final class ToolbarContainerBinding {
        public final FrameLayout root;
        public final Toolbar toolbar;

        ToolbarContainerBinding(FrameLayout root) {
            this.root = root;
            this.toolbar = required(root, R.id.toolbar);
        }
    }
}
