/*
 * Binds the phone number login layout, whose root must be a ScrollView. inflate creates the view
 * and passes it to bind, bind casts it and calls the constructor, and the constructor looks up
 * each child through required. A missing child stops the build with an exception that names the
 * resource.
 */
package com.dormeria.feature.user.login.databinding;

import com.dormeria.feature.user.login.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the fragment_login_phone_number layout; every view is required.
 */
public final class FragmentLoginPhoneNumberBinding implements ViewBinding {

    private final ScrollView rootView;
    /**
     * Holds the same object as rootView, because the ScrollView is the root itself.
     */
    public final ScrollView scrollView;
    public final View environmentSwitchView;
    public final TextView environmentTextView;
    public final TextView headlineTextView;
    public final EditText numberEditText;
    public final Button submitButton;
    public final View progressView;
    public final TextView privacyPolicyTextView;
    public final TextView termsOfServiceTextView;
    public final TextView imprintTextView;

    private FragmentLoginPhoneNumberBinding(ScrollView rootView) {
        this.rootView = rootView;
        // The root is assigned directly and not looked up, because required only searches the
        // root's children and would never match the root's own id.
        this.scrollView = rootView;
        this.environmentSwitchView = required(rootView, R.id.environment_switch_view);
        this.environmentTextView = required(rootView, R.id.environment_text_view);
        this.headlineTextView = required(rootView, R.id.headline_text_view);
        this.numberEditText = required(rootView, R.id.number_edit_text);
        this.submitButton = required(rootView, R.id.submit_button);
        this.progressView = required(rootView, R.id.progress_view);
        this.privacyPolicyTextView = required(rootView, R.id.privacy_policy_text_view);
        this.termsOfServiceTextView = required(rootView, R.id.terms_of_service_text_view);
        this.imprintTextView = required(rootView, R.id.imprint_text_view);
    }

    @Override // androidx.viewbinding.ViewBinding
    public ScrollView getRoot() {
        return this.rootView;
    }

    public static FragmentLoginPhoneNumberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand when asked. In that case parent must
        // be non-null.
        View root = inflater.inflate(R.layout.fragment_login_phone_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLoginPhoneNumberBinding bind(View rootView) {
        // Throws ClassCastException if the view given is not a ScrollView.
        return new FragmentLoginPhoneNumberBinding((ScrollView) rootView);
    }

    /**
     * findChildViewById checks each direct child and that child's subtree, and returns null if
     * none matches. That null is turned here into an immediate, named failure.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName throws Resources.NotFoundException if the id is not a known
            // resource, in which case that exception replaces this one.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
