/*
 * Shows one ride's details as a Compose scaffold screen hosted in a fragment. The ride id comes in
 * through rideIdArg, which feeds the view model factory, and the view model's state drives both
 * the content and the top bar. Actions from the content and from the back arrow all go through
 * handleEvent, which records an analytics event and then navigates. Back goes up, while cancel
 * opens the ride series destination and waits for the cancellation result to close this screen.
 */
package ride.details

import analytics.BackClickedEvent
import analytics.PreferenceToggledEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dropdown.BackTopAppBar
import app.ui.helpers.FragmentArgumentDelegate
import androidx.fragment.app.setFragmentResultListener
import app.cancellation.RideCancellationFragment
import destination.NavigateToSeriesAction
import destination.RideSeriesType
import factory.RideDetailsViewModelFactory
import ui.navigation.fragment.findNavigator
import app.scaffold.createScaffoldScreenView
import analytics.AnalyticsTracker

class RideDetailsFragment : Fragment() {

    var rideIdArg: String by FragmentArgumentDelegate()

    /**
     * The factory lambda runs on the first access in onCreateView, so rideIdArg must already be
     * set by then.
     */
    private val viewModel: BaseViewModel by viewModels {
        RideDetailsViewModelFactory(rideIdArg)
    }

    private fun handleEvent(event: RideDetailsEvent) {
        when (event) {
            RideDetailsEvent.BackClicked -> {
                AnalyticsTracker.track(BackClickedEvent)
                findNavigator().navigateUp()
            }
            RideDetailsEvent.CancelRideClicked -> {
                AnalyticsTracker.track(PreferenceToggledEvent)
                // Opens the cancellation step for this ride; once the ride is cancelled there, its
                // details close.
                setFragmentResultListener(RideCancellationFragment.RESULT) { _, _ -> requireView().post { findNavigator().navigateUp() } }
                // The result listener is registered before navigating, so it is in place when the
                // cancellation step sets its result.
                findNavigator().navigate(NavigateToSeriesAction(RideSeriesType(rideIdArg, RideSeriesType.Type.RIDE)))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Progress shows only while the state is Init with loading true, and Ready never shows it.
        return createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, hostState ->
                RideDetailsContent(state.value, hostState, ::handleEvent, viewModel.errors)
            },
            topBar = { state ->
                val value = state.value
                BackTopAppBar(
                    text = stringResource(RideDetailsStrings.cancelRide),
                    isLoading = value is RideDetailsState.Init && value.loading,
                ) {
                    // The top bar's back arrow reuses the back handler, so tracking and navigate-up
                    // stay the same.
                    handleEvent(event = RideDetailsEvent.BackClicked)
                }
            },
        )
    }
}
