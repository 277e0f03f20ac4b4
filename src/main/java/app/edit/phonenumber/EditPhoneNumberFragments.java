/*
 * Returns a new EditPhoneNumberFragment on every call, and nothing is cached.
 */
package app.edit.phonenumber;

import androidx.fragment.app.Fragment;

public abstract class EditPhoneNumberFragments {
    public static final Fragment createFragment() {
        return new EditPhoneNumberFragment();
    }
}
