package ride.creation.bottomsheet

import android.view.View
import app.analytics.PrebookingAnalyticsEvents
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.map.ui.RideCreationFragment
import res.LayoutIds
import res.StringIds
import rx.DisposableBag
import app.text.UiText
import analytics.track
import viewmodel.PrebookingViewModel

internal class PrebookingBottomSheetBinding(
    private val viewModel: PrebookingViewModel,
) : FragmentLifecycleHooks<RideCreationFragment> {
    override val title = UiText.fromResource(StringIds.prebookingTimeSelectionTitle)
    override val layoutId = LayoutIds.prebookingTimeSelectionBottomSheetContent

    /**
     * The screen view is tracked on every bind. Click listeners are attached before the stream
     * subscriptions start pushing state into the views.
     */
    override fun bindDisposables(fragment: RideCreationFragment, view: View, disposables: DisposableBag) {
        track(PrebookingAnalyticsEvents.SCREEN_VIEWED)
        PrebookingViewBinder.bindListeners(view, viewModel)
        PrebookingViewBinder.bind(viewModel, fragment, view, disposables)
    }
}
