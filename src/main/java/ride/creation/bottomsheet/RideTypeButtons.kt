/*
 * Connects the now, later and date-and-time buttons of a ride creation view to a ProductViewModel.
 * bind subscribes to the ride type option, which decides which buttons are visible, and to an
 * enabled flag applied to all three, handing both subscriptions the fragment's DisposableBag.
 * bindClicks attaches click listeners separately, and every click ends in selectNow or
 * selectLater.
 */
package ride.creation.bottomsheet

import android.view.View
import analytics.AnalyticsTracker
import app.analytics.LaterButtonEvent
import app.analytics.NowButtonEvent
import app.disposables.DisposableBag
import app.fragment.lifecycle.subscribeTo
import app.map.ui.RideCreationFragment
import app.ride.type.ProductViewModel
import app.ride.type.RideTypeOption
import extensions.setVisible as showIf
import ride.creation.ids.RideCreationIds

object RideTypeButtons {
    fun bind(
        viewModel: ProductViewModel,
        fragmentDisposables: DisposableBag,
        contentView: View,
        fragment: RideCreationFragment
    ) {
        bindButtons(viewModel, fragmentDisposables, contentView, fragment)
    }

    fun bindClicks(contentView: View, viewModel: ProductViewModel) {
        attachClickListeners(contentView = contentView, viewModel = viewModel)
    }

    private fun bindButtons(
        viewModel: ProductViewModel,
        fragmentDisposables: DisposableBag,
        contentView: View,
        fragment: RideCreationFragment
    ) {
        val nowButton = contentView.findViewById<View>(RideCreationIds.nowButton)
        val laterButton = contentView.findViewById<View>(RideCreationIds.laterButton)
        val preBookDateTimeButton = contentView.findViewById<View>(RideCreationIds.timeAndDateButton)

        // AdHocAndPreBook shows now and later, AdHocOnly shows only now, and PreBookOnly shows
        // only the date-and-time button. Any other value hides all three.
        viewModel.rideTypeOption().subscribeTo(fragmentDisposables) { rideTypeOption ->
            nowButton.showIf(
                rideTypeOption == RideTypeOption.AdHocAndPreBook || rideTypeOption == RideTypeOption.AdHocOnly
            )
            laterButton.showIf(rideTypeOption == RideTypeOption.AdHocAndPreBook)
            preBookDateTimeButton.showIf(rideTypeOption == RideTypeOption.PreBookOnly)
        }

        // A single flag enables or disables all three buttons together, whether they are visible
        // or hidden.
        viewModel.buttonsEnabled().subscribeTo(fragmentDisposables) { enabled ->
            nowButton.isEnabled = enabled
            laterButton.isEnabled = enabled
            preBookDateTimeButton.isEnabled = enabled
        }
    }

    /**
     * Each listener finds its button by id in contentView, independently of the views found in
     * bindButtons.
     */
    private fun attachClickListeners(contentView: View, viewModel: ProductViewModel) {
        contentView.findViewById<View>(RideCreationIds.nowButton)
            .setOnClickListener { onNowClicked(viewModel, it) }

        contentView.findViewById<View>(RideCreationIds.laterButton)
            .setOnClickListener { onLaterClicked(viewModel, it) }

        contentView.findViewById<View>(RideCreationIds.timeAndDateButton)
            .setOnClickListener { onTimeAndDateClicked(viewModel, it) }
    }

    /**
     * Tracks the analytics event before selecting now.
     */
    private fun onNowClicked(viewModel: ProductViewModel, view: View) {
        AnalyticsTracker.track(NowButtonEvent)
        viewModel.selectNow()
    }

    private fun onLaterClicked(viewModel: ProductViewModel, view: View) {
        AnalyticsTracker.track(LaterButtonEvent)
        viewModel.selectLater()
    }

    /**
     * Reaches the same selectLater as the later button, but tracks no analytics event, so
     * LaterButtonEvent counts only taps on the later button.
     */
    private fun onTimeAndDateClicked(viewModel: ProductViewModel, view: View) {
        viewModel.selectLater()
    }
}
