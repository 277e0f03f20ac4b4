/*
 * Hooks the product selection layout into the ride creation fragment by supplying its layout id
 * and title. When the fragment binds disposables, it logs the screen to analytics. It then wires
 * the ride type buttons' clicks and their state binding to the shared ProductViewModel, passing
 * the fragment's DisposableBag so those bindings are collected with its other disposables.
 */
package ride.creation.bottomsheet

import android.view.View
import app.analytics.ProductSelectionScreen
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.map.ui.RideCreationFragment
import app.disposables.DisposableBag
import app.ride.type.ProductViewModel
import ride.creation.ids.LayoutIds as Layouts
import ridecreation.StringIds as Strings
import analytics.AnalyticsTracker
import app.text.UiText

/**
 * Product selection fragment delegate.
 */
public class ProductSelectionDelegate(
    private val viewModel: ProductViewModel,
) : FragmentLifecycleHooks<RideCreationFragment> {
    override val layoutId: Int = Layouts.productSelection
    override val title: UiText = with(UiText) { Strings.productSelectionTitle.asUiText() }

    override fun bindDisposables(
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableBag,
    ) {
        // Logged on each bindDisposables call, so rebinding the view records the screen again.
        AnalyticsTracker.trackScreen(screen = ProductSelectionScreen)
        // Click handling is set up separately from the state binding on the next line; both act on
        // the same view and view model.
        RideTypeButtons.bindClicks(view, viewModel)
        RideTypeButtons.bind(viewModel, disposables, view, fragment)
    }
}
