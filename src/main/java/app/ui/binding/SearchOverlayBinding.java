/*
 * View binding for a search overlay layout: inflate builds the view tree, and bind finds fourteen
 * required children by ID and keeps each one in a public final field beside the private root. The
 * toolbar child is not kept as a plain view; it is wrapped in its own binding through
 * app.ui.toolbar.PassengerDao.bind. Lookups run in a fixed order inside nested null checks. The
 * first missing view ends the chain with its ID recorded, and a NullPointerException naming that
 * resource is thrown. bind keeps no state of its own, so calling it again on the same root gives a
 * new binding over the same views.
 */
package app.ui.binding;

import app.ui.res.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SearchOverlayBinding implements ViewBinding {

    /**
     * A ConstraintLayout Group holds no views itself; it applies visibility to the views it
     * references, and it is looked up like any other child.
     */
    public final Group contentGroup;

    /**
     * A nested ConstraintLayout inside the root, separate from the private rootView returned by
     * getRoot.
     */
    public final ConstraintLayout contentLayout;

    public final TextView emptyText;

    public final TextView errorText;
    public final TextView hintText;
    public final FloatingActionButton addFab;
    public final Button primaryButton;
    public final TextInputEditText searchInput;
    public final TextInputLayout searchInputLayout;
    public final LinearLayout resultsLayout;
    public final Button secondaryButton;
    public final TextView subtitleText;
    /**
     * Holds the nested toolbar binding, not a View; reach the toolbar's own views through that
     * binding.
     */
    public final app.ui.toolbar.PassengerDao toolbar;
    public final TextView titleText;
    private final ConstraintLayout rootView;

    /**
     * Private, so instances come only from bind after all thirteen view lookups succeeded; the
     * toolbar field holds whatever the nested bind returned.
     */
    private SearchOverlayBinding(ConstraintLayout rootView, app.ui.toolbar.PassengerDao toolbar, Button primaryButton, TextView titleText, Button secondaryButton, ConstraintLayout contentLayout, TextView subtitleText, TextInputEditText searchInput, TextInputLayout searchInputLayout, TextView hintText, Group contentGroup, LinearLayout resultsLayout, TextView errorText, FloatingActionButton addFab, TextView emptyText) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.secondaryButton = secondaryButton;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
        this.searchInput = searchInput;
        this.searchInputLayout = searchInputLayout;
        this.hintText = hintText;
        this.contentGroup = contentGroup;
        this.resultsLayout = resultsLayout;
        this.errorText = errorText;
        this.addFab = addFab;
        this.emptyText = emptyText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static SearchOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the overlay root and not
        // parent, which only supplies layout params here.
        View root = inflater.inflate(R.layout.search_overlay, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SearchOverlayBinding bind(View rootView) {
        // id starts at the toolbar ID, so a missing toolbar skips every later lookup and the
        // exception reports R.id.toolbar.
        int id = R.id.toolbar;
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view != null) {
            // Any exception from the nested toolbar bind propagates from here before the remaining
            // lookups run.
            app.ui.toolbar.PassengerDao toolbar = app.ui.toolbar.PassengerDao.bind(view);
            int primaryButtonId = R.id.primary_button;
            // Each cast throws ClassCastException if a view carries the expected ID but has
            // another type; only an absent view leads to the missing-view exception.
            Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, primaryButtonId);
            if (primaryButton != null) {
                // The titleText field is filled from the label_text ID, the same ID that
                // ProgressStateBinding uses for its subtitleText.
                int titleTextId = R.id.label_text;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, titleTextId);
                if (titleText != null) {
                    int secondaryButtonId = R.id.secondary_button;
                    Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, secondaryButtonId);
                    if (secondaryButton != null) {
                        int contentLayoutId = R.id.content_layout;
                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, contentLayoutId);
                        if (contentLayout != null) {
                            int subtitleTextId = R.id.subtitle_text;
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, subtitleTextId);
                            if (subtitleText != null) {
                                int searchInputId = R.id.search_input;
                                TextInputEditText searchInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, searchInputId);
                                if (searchInput != null) {
                                    int searchInputLayoutId = R.id.search_input_layout;
                                    TextInputLayout searchInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, searchInputLayoutId);
                                    if (searchInputLayout != null) {
                                        int hintTextId = R.id.hint_text;
                                        TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, hintTextId);
                                        if (hintText != null) {
                                            int contentGroupId = R.id.content_group;
                                            // The content_group lookup is the tenth; reaching it
                                            // means the toolbar and eight views before it were all
                                            // found.
                                            Group contentGroup = (Group) ViewBindings.findChildViewById(rootView, contentGroupId);
                                            if (contentGroup != null) {
                                                int resultsLayoutId = R.id.results_layout;
                                                LinearLayout resultsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, resultsLayoutId);
                                                if (resultsLayout != null) {
                                                    int errorTextId = R.id.error_text;
                                                    TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, errorTextId);
                                                    if (errorText != null) {
                                                        int addFabId = R.id.add_fab;
                                                        FloatingActionButton addFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, addFabId);
                                                        if (addFab != null) {
                                                            int emptyTextId = R.id.empty_text;
                                                            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, emptyTextId);
                                                            // The last check tests for null first: a missing
                                                            // empty_text sets id and falls through to the throw.
                                                            // For example, with every view present but
                                                            // empty_text, id ends as R.id.empty_text.
                                                            if (emptyText == null) {
                                                                id = emptyTextId;
                                                            } else {
                                                                // Casts the root to ConstraintLayout, which throws
                                                                // ClassCastException if the layout's top view has
                                                                // another type.
                                                                return new SearchOverlayBinding((ConstraintLayout) rootView, toolbar, primaryButton, titleText, secondaryButton, contentLayout, subtitleText, searchInput, searchInputLayout, hintText, contentGroup, resultsLayout, errorText, addFab, emptyText);
                                                            }
                                                        } else {
                                                            id = addFabId;
                                                        }
                                                    } else {
                                                        id = errorTextId;
                                                    }
                                                } else {
                                                    id = resultsLayoutId;
                                                }
                                            } else {
                                                id = contentGroupId;
                                            }
                                        } else {
                                            id = hintTextId;
                                        }
                                    } else {
                                        id = searchInputLayoutId;
                                    }
                                } else {
                                    id = searchInputId;
                                }
                            } else {
                                id = subtitleTextId;
                            }
                        } else {
                            id = contentLayoutId;
                        }
                    } else {
                        id = secondaryButtonId;
                    }
                } else {
                    id = titleTextId;
                }
            } else {
                // Reached when primary_button is missing; its ID replaces the toolbar ID set
                // before, so the message names primary_button.
                id = primaryButtonId;
            }
        }
        // Builds the message from the full resource name of the recorded ID, for example the
        // package, type and name of empty_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
