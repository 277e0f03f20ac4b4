/*
 * Gives typed access to the views of the pay_pal_list layout. inflate builds the view tree and
 * passes its root to bind, whose private constructor casts the root and looks up the other views
 * in it, partly through the nested PayPalAppBarBinding, so all fields refer to that one tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import app.ui.binding.RequiredViews;
import app.ui.helpers.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hand-written binding of layout/pay_pal_list; every view is required.
 */
public final class PayPalListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final PayPalAppBarBinding appBar;
    public final View bottomSpace;
    public final FloatingActionButton floatingActionButton;
    public final EmptyRecyclerView recyclerView;
    public final View emptyGroup;

    private PayPalListBinding(View rootView) {
        // The layout's root must be a LinearLayout; any other root view makes this cast throw
        // ClassCastException.
        this.rootView = (LinearLayout) rootView;
        this.appBar = new PayPalAppBarBinding(rootView);
        this.bottomSpace = RequiredViews.find(rootView, R.id.bottomSpace);
        this.floatingActionButton = RequiredViews.find(rootView, R.id.floatingActionButton);
        this.recyclerView = RequiredViews.find(rootView, R.id.recyclerView);
        this.emptyGroup = RequiredViews.find(rootView, R.id.emptyGroup);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static PayPalListBinding bind(View rootView) {
        return new PayPalListBinding(rootView);
    }

    /**
     * The parent only supplies layout params unless attachToParent is true.
     */
    public static PayPalListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's own root, while true would return the parent
        // instead; adding the view afterwards keeps bind working on the layout's root, and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.pay_pal_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
