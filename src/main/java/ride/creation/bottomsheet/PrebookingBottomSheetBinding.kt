/*
 * Supplies the prebooking time-selection bottom sheet to the ride creation fragment with a fixed
 * title and layout. On binding, it records a screen-view event and hands the inflated view to
 * PrebookingViewBinder, which sets click listeners before subscribing to the view model streams.
 */
package ride.creation.bottomsheet

import android.view.View
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.map.ui.RideCreationFragment
import app.disposables.DisposableBag
import ride.creation.ids.LayoutIds
import ridecreation.StringIds
import app.text.UiText
import analytics.track
import app.analytics.PrebookingAnalyticsEvents
import viewmodel.PrebookingViewModel

internal class PrebookingBottomSheetBinding(
    private val viewModel: PrebookingViewModel,
) : FragmentLifecycleHooks<RideCreationFragment> {
    override val title = UiText.fromResource(StringIds.prebookingTimeSelectionTitle)
    override val layoutId = LayoutIds.prebookingTimeSelectionBottomSheetContent

    override fun bindDisposables(fragment: RideCreationFragment, view: View, disposables: DisposableBag) {
        track(PrebookingAnalyticsEvents.SCREEN_VIEWED)
        PrebookingViewBinder.bindListeners(view, viewModel)
        // Every subscription made here goes into the passed bag, so their lifetime is tied to that
        // bag.
        PrebookingViewBinder.bind(viewModel, fragment, view, disposables)
    }
}
