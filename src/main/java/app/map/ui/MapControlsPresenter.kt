package app.map.ui

import app.accessibility.isAccessibilityEnabled
import app.analytics.AnalyticsEvent
import app.flow.FlowObserver
import app.location.LocationState
import app.onboarding.OnboardingContent
import analytics.AnalyticsTracker
import app.util.getOrNull
import app.views.animateVisibility
import app.views.animateVisible
import app.views.setVisible

/**
 * Connects the map control buttons to the view model and tracks the latest analytics event
 * received for each button before forwarding its click.
 */
class MapControlsPresenter(
    private val fragment: RideCreationFragment,
    private val viewModel: OnboardingContent
) : GestureCallbacks {

    /**
     * Each field holds the latest event from its flow. While it is null, clicking that button
     * tracks nothing.
     */
    private var menuDialog: AnalyticsEvent? = null
    private var locationDialog: AnalyticsEvent? = null
    private var backDialog: AnalyticsEvent? = null
    private var productDialog: AnalyticsEvent? = null

    override fun onGestureStart() {
        // Click listeners are set only here, so the buttons do nothing until onGestureStart runs.
        // Each click tracks its stored event before the view model call.
        fragment.getBinding().menuButton.setOnClickListener {
            menuDialog?.let {
                AnalyticsTracker.track(it)
            }
            viewModel.onMenuClicked()
        }
        fragment.getBinding().myLocationButton.setOnClickListener {
            locationDialog?.let {
                AnalyticsTracker.track(it)
            }
            // requireActivity throws if the fragment is detached when the click arrives.
            val fragmentActivity = fragment.requireActivity()
            viewModel.onMyLocationClicked(fragmentActivity)
        }
        fragment.getBinding().backButton.setOnClickListener {
            backDialog?.let {
                AnalyticsTracker.track(it)
            }
            viewModel.onBackClicked()
        }
        fragment.getBinding().productSelectionButton.setOnClickListener {
            productDialog?.let {
                AnalyticsTracker.track(it)
            }
            viewModel.onProductSelectionClicked()
        }
    }

    override fun onGestureEnd() {
        FlowObserver.observe(fragment, viewModel.menuButtonVisible()) { visible ->
            setVisible(fragment.getBinding().menuButton, visible)
            Unit
        }
        val locationFlow = viewModel.myLocationState()
        // The accessibility check comes first, so while it is enabled the button is always
        // disabled and hidden. Disabled state keeps the button visible but not clickable. Gone
        // hides it.
        FlowObserver.observe(fragment, locationFlow) { state ->
            val view = fragment.requireView()
            // Visibility values: 8 = View.GONE, 0 = View.VISIBLE
            if (isAccessibilityEnabled(view)) {
                fragment.getBinding().myLocationButton.setEnabled(false)
                fragment.getBinding().myLocationButton.animateVisibility(8)
            } else if (state == LocationState.Enabled) {
                fragment.getBinding().myLocationButton.setEnabled(true)
                fragment.getBinding().myLocationButton.animateVisibility(0)
            } else if (state == LocationState.Disabled) {
                fragment.getBinding().myLocationButton.setEnabled(false)
                fragment.getBinding().myLocationButton.animateVisibility(0)
            } else if (state == LocationState.Gone) {
                fragment.getBinding().myLocationButton.setEnabled(false)
                fragment.getBinding().myLocationButton.animateVisibility(8)
            }
            Unit
        }
        FlowObserver.observe(fragment, viewModel.notificationDotVisible()) { visible ->
            setVisible(fragment.getBinding().menuButtonNotificationDot, visible)
            Unit
        }
        FlowObserver.observe(fragment, viewModel.backButtonVisible()) { visible ->
            fragment.getBinding().backButton.animateVisible(visible)
            Unit
        }
        FlowObserver.observeLatest(fragment, viewModel.productSelectionButtonVisible()) { visible ->
            setVisible(fragment.getBinding().productSelectionButton, visible)
            Unit
        }
        // A null result clears the stored event, so later clicks stop tracking until a new event
        // arrives.
        FlowObserver.observe(fragment, viewModel.menuDialogEvent()) { event ->
            this.menuDialog = event.getOrNull()
            Unit
        }
        FlowObserver.observe(fragment, viewModel.locationDialogEvent()) { event ->
            this.locationDialog = event.getOrNull()
            Unit
        }
        FlowObserver.observe(fragment, viewModel.backDialogEvent()) { event ->
            this.backDialog = event.getOrNull()
            Unit
        }
        FlowObserver.observe(fragment, viewModel.productDialogEvent()) { event ->
            this.productDialog = event.getOrNull()
            Unit
        }
    }
}
