/*
 * Connects the product selection sheet to a fragment lifecycle. It supplies the sheet's layout id
 * and title. When the generic callbacks fire, it casts the fragment to RideCreationFragment and
 * routes to typed overloads; the disposables callback ends in bind, which fills the sheet's
 * compose view from the view model.
 */
package ride.creation.bottomsheet

import app.fragment.lifecycle.FragmentLifecycleHooks
import app.map.ui.RideCreationFragment
import ride.creation.ids.LayoutIds
import ridecreation.StringIds
import app.disposables.DisposableBag
import viewmodel.ProductSelectionViewModel
import app.text.UiText
import android.view.View
import androidx.fragment.app.Fragment

class ProductSelectionBinding(
    private val viewModel: ProductSelectionViewModel
) : FragmentLifecycleHooks<Fragment> {

    override val layoutId: Int = LayoutIds.productSelectionSheet
    override val title: UiText = UiText.fromResource(StringIds.productSelectionTitle)

    // Forwards the generic fragment callbacks to the typed overloads below.
    override fun bindDisposables(fragment: Fragment, view: View, disposables: DisposableBag) {
        // The cast throws ClassCastException if the sheet is hosted by any other fragment type.
        bindView(fragment as RideCreationFragment, view, disposables)
    }

    override fun onViewInflated(fragment: Fragment, view: View) {
        // After the cast, overload resolution picks the RideCreationFragment version below, not
        // this method itself.
        onViewInflated(fragment as RideCreationFragment, view)
    }

    fun bindView(
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableBag
    ) {
        bind(viewModel, view)
    }

    fun onViewInflated(fragment: RideCreationFragment, view: View) {
        // The super qualifier reaches the interface's default implementation. An unqualified call
        // with a RideCreationFragment would resolve back to this overload and recurse forever.
        super<FragmentLifecycleHooks>.onViewInflated(fragment, view)
    }
}
