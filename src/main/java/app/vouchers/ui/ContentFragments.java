/*
 * Returns a fresh UserTicketsFragment on each call, typed as plain Fragment.
 */
package app.vouchers.ui;

import androidx.fragment.app.Fragment;

public abstract class ContentFragments {
    public static final Fragment createFragment() {
        return new UserTicketsFragment();
    }
}
