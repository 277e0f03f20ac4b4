/*
 * View binding for a progress-state layout: inflate builds the view tree, and bind finds seven
 * required child views by ID and keeps them in final fields. bind checks the children in a fixed
 * order inside nested null checks and stops at the first one that is missing. It records that
 * view's ID, so the NullPointerException it throws names that resource. getRoot returns the root,
 * which bind casts to ConstraintLayout.
 */
package app.ui.binding;

import app.ui.res.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ProgressStateBinding implements ViewBinding {

    public final Button firstButton;
    public final ImageView iconView;
    public final TextView messageText;
    public final Button actionButton;
    private final ConstraintLayout rootView;
    public final MaterialProgressBar progressBar;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded; none of the
     * view fields is ever null.
     */
    private ProgressStateBinding(ConstraintLayout rootView, Button firstButton, TextView titleText, TextView subtitleText, ImageView iconView, MaterialProgressBar progressBar, Button actionButton, TextView messageText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconView = iconView;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        this.messageText = messageText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ProgressStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the inflater returns the new layout root rather than
        // parent; parent still supplies layout params, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.progress_state, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressStateBinding bind(View rootView) {
        // id always holds the ID of the lookup that last failed. For example, if first_button and
        // title_text are found but label_text is absent, id becomes R.id.label_text and the
        // message names it.
        int id = R.id.first_button;
        Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (firstButton != null) {
            int titleTextId = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, titleTextId);
            if (titleText != null) {
                // The subtitleText field is filled from the label_text ID.
                int subtitleTextId = R.id.label_text;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, subtitleTextId);
                if (subtitleText != null) {
                    int iconViewId = R.id.icon_view;
                    ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, iconViewId);
                    if (iconView != null) {
                        int progressBarId = R.id.progress_bar;
                        MaterialProgressBar progressBar = (MaterialProgressBar) ViewBindings.findChildViewById(rootView, progressBarId);
                        if (progressBar != null) {
                            int actionButtonId = R.id.action_button;
                            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, actionButtonId);
                            if (actionButton != null) {
                                int messageTextId = R.id.message_text;
                                TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, messageTextId);
                                if (messageText != null) {
                                    // The root cast throws ClassCastException if the layout's top
                                    // view is not a ConstraintLayout; each child cast above does
                                    // the same for a view of another type.
                                    return new ProgressStateBinding((ConstraintLayout) rootView, firstButton, titleText, subtitleText, iconView, progressBar, actionButton, messageText);
                                }
                                id = messageTextId;
                            } else {
                                id = actionButtonId;
                            }
                        } else {
                            id = progressBarId;
                        }
                    } else {
                        id = iconViewId;
                    }
                } else {
                    id = subtitleTextId;
                }
            } else {
                id = titleTextId;
            }
        }
        // getResourceName gives the full package:type/name form of the recorded ID, which is
        // appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
