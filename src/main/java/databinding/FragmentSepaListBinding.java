/*
 * Binds the SEPA list screen under a LinearLayout root: the app bar part, the list, the
 * empty-state group, a floating button and a bottom spacer. The constructor casts the root and
 * builds SepaAppBarBinding over that same root. It then looks up the rest with RequiredViews.find.
 * bind and inflate both end in the constructor.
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
 * Hand-written binding of layout/fragment_sepa_list; every view is required.
 */
public final class FragmentSepaListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final SepaAppBarBinding appBar;
    public final View bottomSpace;
    public final EmptyRecyclerView recyclerView;
    public final View emptyGroup;
    public final FloatingActionButton floatingActionButton;

    private FragmentSepaListBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        // The app bar binding is built first and from the whole root, so its ids are searched
        // across the entire screen.
        this.appBar = new SepaAppBarBinding(rootView);
        this.bottomSpace = RequiredViews.find(rootView, R.id.bottomSpace);
        this.recyclerView = RequiredViews.find(rootView, R.id.recyclerView);
        this.emptyGroup = RequiredViews.find(rootView, R.id.emptyGroup);
        this.floatingActionButton = RequiredViews.find(rootView, R.id.floatingActionButton);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentSepaListBinding bind(View rootView) {
        return new FragmentSepaListBinding(rootView);
    }

    /**
     * The parent only supplies layout params unless attachToParent is true.
     */
    public static FragmentSepaListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and attached by hand only when asked, so bind always
        // receives the list layout's own root.
        View root = inflater.inflate(R.layout.fragment_sepa_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
