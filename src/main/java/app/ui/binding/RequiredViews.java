package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Lookup for hand-written view bindings: a missing view fails at once with its resource name.
 */
public final class RequiredViews {
    private RequiredViews() {
    }

    public static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
