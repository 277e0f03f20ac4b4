/*
 * Binds the fragment_permission layout, whose root is a LinearLayout, to typed fields for its
 * grant and deny buttons. inflate builds the view tree and passes it to bind, which looks up both
 * buttons by id and throws if either is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.R;

/**
 * Hand-written form of the generated binding of the fragment_permission layout.
 */
public final class FragmentPermissionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button grantButton;
    public final Button denyButton;

    private FragmentPermissionBinding(LinearLayout rootView, Button grantButton, Button denyButton) {
        this.rootView = rootView;
        this.grantButton = grantButton;
        this.denyButton = denyButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching, so the parent only supplies layout params; it is
        // attached once, just below, if asked.
        View root = inflater.inflate(R.layout.fragment_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentPermissionBinding bind(View rootView) {
        Button grantButton = ViewBindings.findChildViewById(rootView, R.id.grantButton);
        Button denyButton = ViewBindings.findChildViewById(rootView, R.id.denyButton);
        if (grantButton == null || denyButton == null) {
            // This throws at once rather than leaving a field null. The cast below throws
            // ClassCastException if the root is not a LinearLayout.
            throw new NullPointerException("Missing required view in fragment_permission");
        }
        return new FragmentPermissionBinding((LinearLayout) rootView, grantButton, denyButton);
    }
}
