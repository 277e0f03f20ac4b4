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
import app.dropdown.ActionButton3
import app.ui.helpers.FragmentResultDelegate
import directions.NavigateToSeriesAction
import factory.RideDetailsViewModelFactory
import navigation.findNavigator
import scaffold.createScaffoldScreenView
import series.RideSeriesType
import analytics.AnalyticsTracker

class RideDetailsFragment : Fragment() {

    /**
     * Assign this before the view model is first used, because its factory reads it then.
     */
    var rideIdArg: String by FragmentResultDelegate()

    /**
     * viewModels creates the view model lazily on first access, and only at that point does this
     * factory read rideIdArg.
     */
    private val viewModel: BaseViewModel by viewModels {
        RideDetailsViewModelFactory(rideIdArg)
    }

    /**
     * Each event is tracked before it navigates.
     */
    private fun handleEvent(event: PassengerDao) {
        when (event) {
            PassengerDao.BackClicked -> {
                AnalyticsTracker.track(BackClickedEvent)
                findNavigator().navigateUp()
            }
            PassengerDao.PreferenceToggled -> {
                AnalyticsTracker.track(PreferenceToggledEvent)
                // Opens the series screen for this ride, tagged with Kind.RIDE.
                findNavigator().navigate(NavigateToSeriesAction(RideSeriesType(rideIdArg, RideSeriesType.Kind.RIDE)))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, hostState ->
                RideDetailsComposables.RideDetailsContent(
                    state = state.value,
                    hostState = hostState,
                    onEvent = ::handleEvent,
                    errorDisplay = viewModel.getErrors(),
                )
            },
            topBar = { state ->
                val value = state.value
                ActionButton3(
                    text = stringResource(RideDetailsStrings.cancelRide),
                    enabled = value is RideDetailsState.Init && value.loading,
                ) {
                    // The button is enabled only while the state is Init with loading true, so any
                    // Ready state disables it. Clicks reuse the back handler, so tracking and
                    // navigate-up stay the same.
                    handleEvent(event = PassengerDao.BackClicked)
                }
            },
        )
    }
}
