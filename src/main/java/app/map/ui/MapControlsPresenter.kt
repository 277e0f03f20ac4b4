/*
 * Connects the ride creation screen's map control buttons to MapControlsViewModel in both
 * directions. setUpListeners makes each of the four buttons send its stored analytics event, if
 * there is one, and then notify the view model. observeViewModel collects view model flows for the
 * fragment that set button visibility and enablement, and it also refreshes those stored events.
 * The four event fields are the state the two methods share: observers write them and click
 * listeners read them, so a click that comes before its flow has emitted tracks nothing.
 */
package app.map.ui

import app.ui.helpers.isAccessibilityEnabled
import app.analytics.AnalyticsEvent
import app.lifecycle.FlowObserver
import app.location.LocationState
import app.map.viewmodel.MapControlsViewModel
import analytics.AnalyticsTracker
import app.optional.getOrNull
import app.ui.helpers.animateVisibility
import app.ui.helpers.animateVisible
import extensions.setVisible

class MapControlsPresenter(
    private val fragment: RideCreationFragment,
    private val viewModel: MapControlsViewModel
) : MapScreenComponent {

    /**
     * Each field holds the latest value from its matching view model flow. It is reset to null
     * when that flow emits an empty optional.
     */
    private var menuClickEvent: AnalyticsEvent? = null
    private var locationClickEvent: AnalyticsEvent? = null
    private var backClickEvent: AnalyticsEvent? = null
    private var productClickEvent: AnalyticsEvent? = null

    override fun setUpListeners() {
        // Click listeners are set only here, so the buttons do nothing until setUpListeners runs.
        // Each click tracks its stored event before the view model call.
        fragment.binding.menuButton.setOnClickListener {
            menuClickEvent?.let {
                AnalyticsTracker.track(it)
            }
            viewModel.onMenuClicked()
        }
        fragment.binding.myLocationButton.setOnClickListener {
            locationClickEvent?.let {
                AnalyticsTracker.track(it)
            }
            val fragmentActivity = fragment.requireActivity()
            viewModel.onMyLocationClicked(fragmentActivity)
        }
        fragment.binding.backButton.setOnClickListener {
            backClickEvent?.let {
                AnalyticsTracker.track(it)
            }
            viewModel.onBackClicked()
        }
        fragment.binding.productSelectionButton.setOnClickListener {
            productClickEvent?.let {
                AnalyticsTracker.track(it)
            }
            viewModel.onProductSelectionClicked()
        }
    }

    override fun observeViewModel() {
        FlowObserver.observe(fragment, viewModel.menuButtonVisible()) { visible ->
            fragment.binding.menuButton.setVisible(visible)
            Unit
        }
        val locationFlow = viewModel.myLocationState()
        // Accessibility takes priority over the location state: when it is on, the button is
        // hidden and disabled whatever the state. Disabled keeps the button shown but not
        // clickable, Gone hides it, and any other state leaves the button as it was.
        FlowObserver.observe(fragment, locationFlow) { state ->
            val view = fragment.requireView()
            // Visibility values: 8 = View.GONE, 0 = View.VISIBLE
            if (view.isAccessibilityEnabled()) {
                fragment.binding.myLocationButton.setEnabled(false)
                fragment.binding.myLocationButton.animateVisibility(8)
            } else if (state == LocationState.Enabled) {
                fragment.binding.myLocationButton.setEnabled(true)
                fragment.binding.myLocationButton.animateVisibility(0)
            } else if (state == LocationState.Disabled) {
                fragment.binding.myLocationButton.setEnabled(false)
                fragment.binding.myLocationButton.animateVisibility(0)
            } else if (state == LocationState.Gone) {
                fragment.binding.myLocationButton.setEnabled(false)
                fragment.binding.myLocationButton.animateVisibility(8)
            }
            Unit
        }
        FlowObserver.observe(fragment, viewModel.notificationDotVisible()) { visible ->
            fragment.binding.menuButtonNotificationDot.setVisible(visible)
            Unit
        }
        // Only the back button animates its visibility change; the menu, notification dot and
        // product buttons switch at once.
        FlowObserver.observe(fragment, viewModel.backButtonVisible()) { visible ->
            fragment.binding.backButton.animateVisible(visible)
            Unit
        }
        FlowObserver.observe(fragment, viewModel.productSelectionButtonVisible()) { visible ->
            fragment.binding.productSelectionButton.setVisible(visible)
            Unit
        }
        // These four observers only store the event for the next click. The tracking itself
        // happens in the listeners set by setUpListeners.
        FlowObserver.observe(fragment, viewModel.menuClickEvent()) { event ->
            this.menuClickEvent = event.getOrNull()
            Unit
        }
        FlowObserver.observe(fragment, viewModel.locationClickEvent()) { event ->
            this.locationClickEvent = event.getOrNull()
            Unit
        }
        FlowObserver.observe(fragment, viewModel.backClickEvent()) { event ->
            this.backClickEvent = event.getOrNull()
            Unit
        }
        FlowObserver.observe(fragment, viewModel.productClickEvent()) { event ->
            this.productClickEvent = event.getOrNull()
            Unit
        }
    }
}
