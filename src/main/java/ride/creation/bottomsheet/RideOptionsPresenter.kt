/*
 * Shows the ride options screen as Compose content inside the ride creation fragment. On binding,
 * it tracks a screen-shown event and then renders the view model's state, starting from Loading
 * until the state stream emits. Each user event from the content maps to one view model call.
 * Every event kind except a ride option change is tracked in analytics before that call. After the
 * content is set, a further binder receives the view model, the fragment and the same disposable
 * bag.
 */
package ride.creation.bottomsheet

import android.view.View
import androidx.compose.animation.animateContentSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.analytics.ContinueClicked
import app.analytics.DestinationSelected
import app.analytics.OriginSelected
import app.analytics.PassengerSelected
import app.analytics.RideOptionsScreenShown
import app.analytics.TimeSelected
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.map.ui.RideCreationFragment
import app.scaffold.setScreenContent
import analytics.track
import app.disposables.DisposableBag
import app.ride.creation.viewstate.RideOptionsViewState
import ride.creation.ids.LayoutIds
import ride.creation.ids.RideCreationIds
import ridecreation.StringIds
import app.text.UiText
import viewmodel.PassengerOptionsViewModel

internal class RideOptionsPresenter(
    private val viewModel: PassengerOptionsViewModel
) : FragmentLifecycleHooks<RideCreationFragment> {
    override val layoutId = LayoutIds.rideOptionsContent

    override val title: UiText = UiText.fromResource(StringIds.rideOptionsTitle)

    override fun bindDisposables(
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableBag
    ) {
        track(RideOptionsScreenShown)
        val contentView = view.findViewById<ComposeView>(RideCreationIds.optionsComposeView)
        // animateContentSize animates the size change as the options content grows or shrinks
        // between states.
        contentView.setScreenContent(Modifier.animateContentSize()) {
            val state = viewModel.state().collectAsState(RideOptionsViewState.Loading)
            optionsContent(state.value) { event ->
                when (event) {
                    is PrebookingEvent.Origin -> {
                        track(OriginSelected)
                        viewModel.selectOrigin()
                    }
                    is PrebookingEvent.Destination -> {
                        track(DestinationSelected)
                        viewModel.selectDestination()
                    }
                    is PrebookingEvent.Time -> {
                        track(TimeSelected)
                        viewModel.selectTime()
                    }
                    is PrebookingEvent.Passenger -> {
                        track(PassengerSelected)
                        viewModel.selectPassengers()
                    }
                    is PrebookingEvent.RideOptionChanged -> {
                        // An option change carries its own option and value and is forwarded
                        // without an analytics event.
                        viewModel.setRideOption(event.option, event.value)
                    }
                    is PrebookingEvent.Continue -> {
                        track(ContinueClicked)
                        viewModel.onContinue()
                    }
                }
            }
        }
        // Runs after the Compose content is set and shares the disposable bag, so its work ends
        // together with this binding's subscriptions.
        SylaVoBinder.bind(viewModel, fragment, disposables)
    }
}
