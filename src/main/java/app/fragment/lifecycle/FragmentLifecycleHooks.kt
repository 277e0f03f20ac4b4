package app.fragment.lifecycle

import android.view.View
import androidx.fragment.app.Fragment
import disposal.DisposableBag
import text.UiText

/**
 * Optional fragment hooks; everything except [layoutRes] does nothing by default.
 */
interface FragmentLifecycleHooks {
    /**
     * The only hook without a default, so every implementation must supply it.
     */
    fun layoutRes(): Int

    fun bindDisposables(fragment: Fragment, view: View, disposables: DisposableBag) {
        // Default: no-op
    }

    fun unbindView(fragment: Fragment, view: View) {

    }

    /**
     * Null by default, meaning no title is provided.
     */
    fun title(): UiText? = null
}
