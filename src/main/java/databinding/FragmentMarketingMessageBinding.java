/*
 * Wraps the marketing message layout's CoordinatorLayout root and binds no child views, so callers
 * reach the children through getRoot. Only inflate is offered; there is no bind for a view that
 * already exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import marketing.R;

/**
 * Hand-written form of the generated binding of the fragment_marketing_message layout.
 */
public final class FragmentMarketingMessageBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    private FragmentMarketingMessageBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static FragmentMarketingMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_marketing_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout's root is of another class.
        return new FragmentMarketingMessageBinding((CoordinatorLayout) root);
    }
}
