/*
 * Drives the ride offers screen inside the ride creation fragment. On binding, it attaches the
 * offer list and the cancel action, then subscribes each view model stream to the view it updates.
 * Tapping an offer tracks its optional analytics event before asking the view model to select the
 * offer by id. All subscriptions go into the bag passed to bindDisposables, so their lifetime
 * follows that bag rather than the presenter.
 */
package ride.creation.bottomsheet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.fragment.lifecycle.subscribeTo
import app.map.ui.RideCreationFragment
import app.ui.helpers.sendAccessibilityEventIfEnabled
import com.dormeria.lib.ui.utils.widgets.ProgressView
import analytics.track
import app.disposables.DisposableBag
import extensions.setVisible
import ride.creation.ids.LayoutIds
import ride.creation.ids.RideCreationIds
import ridecreation.StringIds
import app.text.UiText
import viewmodel.RideOffersViewModel
import viewutils.setUiText

internal class RideOffersPresenter(
    private val viewModel: RideOffersViewModel
) : FragmentLifecycleHooks<RideCreationFragment> {
    override val layoutId = LayoutIds.rideOffersContent
    override val title: UiText = UiText.fromResource(StringIds.rideOffersTitle)

    /**
     * Created once per presenter, so the same adapter is attached again each time a view is bound.
     */
    private val adapter = OfferAdapter { id, analyticsEvent ->
        analyticsEvent?.let { track(it) }
        viewModel.selectRideOffer(id)
    }

    override fun bindDisposables(
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableBag
    ) {
        // Setup runs before the subscriptions, so the list already has its adapter when the first
        // offers arrive.
        setupViews(view)

        observe(disposables, view)
    }

    private fun setupViews(view: View) {
        view.findViewById<RecyclerView>(RideCreationIds.rideOffersList).adapter = adapter
        view.findViewById<ProgressView>(RideCreationIds.progressView).setOnCancelClicked {
            viewModel.cancel()
        }
    }

    private fun observe(disposables: DisposableBag, view: View) {
        // These views are looked up once and captured by the subscriber lambdas, while offersInfo
        // is looked up again on each emission.
        val progressView = view.findViewById<ProgressView>(RideCreationIds.progressView)
        val connectionsNum = view.findViewById<TextView>(RideCreationIds.connectionsNum)
        val connectionsSubTitle = view.findViewById<TextView>(RideCreationIds.connectionsSubTitle)
        val publicTransportOnlyInfoIcon = view.findViewById<View>(RideCreationIds.publicTransportOnlyInfoIcon)
        val publicTransportOnlyInfoTextView = view.findViewById<TextView>(RideCreationIds.publicTransportOnlyInfoTextView)
        viewModel.rideOffers()
            .subscribeTo(disposables) { offers -> adapter.submitOffers(offers) }

        viewModel.offersInfoVisible()
            .subscribeTo(disposables) { visible ->
                view.findViewById<View>(RideCreationIds.offersInfo).setVisible(visible)
            }

        viewModel.connectionsNumText()
            .subscribeTo(disposables) { connectionsNum.setUiText(it) }

        viewModel.connectionsSubTitleText()
            .subscribeTo(disposables) { connectionsSubTitle.setUiText(it) }

        viewModel.progressVisible()
            .subscribeTo(disposables) { progressView.setVisible(it) }

        viewModel.progressText()
            .subscribeTo(disposables) {
                progressView.setText(it)
                // Each new progress text is announced to accessibility services, so screen reader
                // users hear status changes as they happen.
                progressView.sendAccessibilityEventIfEnabled()
            }

        // Analytics reach track from two paths: this stream and the events attached to tapped
        // offers.
        viewModel.analyticsEvents()
            .subscribeTo(disposables) { track(it) }

        viewModel.cancelVisible()
            .subscribeTo(disposables) { progressView.setCancelVisible(it) }

        // The icon and the text share one visibility flag, so they appear and disappear together.
        viewModel.publicTransportOnlyInfoVisible()
            .subscribeTo(disposables) { isVisible ->
                publicTransportOnlyInfoIcon.setVisible(isVisible)
                publicTransportOnlyInfoTextView.setVisible(isVisible)
            }

        viewModel.publicTransportOnlyInfoText()
            .subscribeTo(disposables) { publicTransportOnlyInfoTextView.setUiText(it) }
    }
}
