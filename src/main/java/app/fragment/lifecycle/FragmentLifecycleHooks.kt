package app.fragment.lifecycle

import android.view.View
import androidx.fragment.app.Fragment
import app.disposables.DisposableBag
import app.text.UiText

/**
 * Optional fragment hooks; everything except [layoutId] does nothing by default.
 */
interface FragmentLifecycleHooks<in F : Fragment> {
    /**
     * The only hook without a default, so every implementation must supply it.
     */
    val layoutId: Int

    fun bindDisposables(fragment: F, view: View, disposables: DisposableBag) {
        // Default: no-op
    }

    fun onViewInflated(fragment: F, view: View) {

    }

    /**
     * Null by default, meaning no title is provided.
     */
    val title: UiText? get() = null
}
