/*
 * Hooks the offer selection layout into the ride creation fragment by supplying its layout id and
 * title. When the fragment binds disposables, it logs the screen to analytics. It then wires the
 * cancel action and the booking sheet content to the shared BookingSheetViewModel, passing along
 * the fragment's DisposableBag.
 */
package ride.creation.bottomsheet

import android.view.View
import app.analytics.OfferSelectionScreen
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.map.ui.RideCreationFragment
import app.booking.sheet.BookingSheetViewModel
import app.disposables.DisposableBag
import ride.creation.ids.LayoutIds as Layouts
import ridecreation.StringIds as Strings
import analytics.AnalyticsTracker
import app.text.UiText

/**
 * Offer selection fragment delegate.
 */
public class OfferSelectionDelegate(
    private val viewModel: BookingSheetViewModel,
) : FragmentLifecycleHooks<RideCreationFragment> {
    override val layoutId: Int = Layouts.offerSelection
    override val title: UiText = with(UiText) { Strings.offerSelectionTitle.asUiText() }

    override fun bindDisposables(
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableBag,
    ) {
        // Runs on every bindDisposables call, so the screen is logged each time the view is bound
        // again.
        AnalyticsTracker.trackScreen(screen = OfferSelectionScreen)
        BookingBottomSheetContent.bindCancel(view, viewModel)
        // Receives the DisposableBag so the content's subscriptions are collected with the
        // fragment's other disposables.
        BookingBottomSheetContent.bind(viewModel, fragment, disposables, view)
    }
}
