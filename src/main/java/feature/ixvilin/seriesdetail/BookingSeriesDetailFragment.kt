package feature.ixvilin.seriesdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.CancelSeriesEvent
import app.analytics.ScreenClosedEvent
import app.analytics.ScreenShownEvent
import app.dropdown.ActionButton3
import app.scaffold.createScaffoldScreenView
import resources.AppStringIds
import app.ui.helpers.FragmentResultDelegate
import rides.RideSeriesType
import ui.navigation.fragment.FragmentNavigators
import destinations.NavigateBackAction
import destinations.NavigateToSeriesAction
import analytics.AnalyticsTracker

class BookingSeriesDetailFragment : Fragment() {
    private var rideSeriesId: String by FragmentResultDelegate()

    /**
     * The factory runs on first access of viewModel, so rideSeriesId must already be set by then.
     */
    private val viewModel by viewModels<BookingSeriesDetailViewModel> {
        BookingSeriesDetailViewModelFactory(rideSeriesId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createScaffoldScreenView(
            stateProvider = { viewModel.viewState.collectAsStateWithLifecycle() },
            content = { stateProvider, snackbarHostState ->
                val state by stateProvider
                if (state == BookingSeriesDetailViewState.Closed) {
                    FragmentNavigators.findNavigator(this@BookingSeriesDetailFragment).navigateBack()
                }

                BookingSeriesDetailScreen(state, snackbarHostState) { handleEvent(it) }
            },
            bottomBar = { uiState -> bottomBar(uiState) },
        )
    }

    @Composable
    private fun bottomBar(uiState: State<BookingSeriesDetailViewState>) {
        ActionButton3.show(
            text = stringResource(AppStringIds.closeButton),
            enabled = uiState.value is BookingSeriesDetailViewState.Error,
        ) {
            handleEvent(BookingSeriesDetailAction.CloseAction)
        }
    }

    /**
     * Each branch tracks its analytics event before it navigates.
     */
    private fun handleEvent(action: BookingSeriesDetailAction) = when (action) {
        BookingSeriesDetailAction.CloseAction -> {
            AnalyticsTracker.track(ScreenClosedEvent)
            FragmentNavigators.findNavigator(this).navigateBack()
        }

        is BookingSeriesDetailAction.OpenRideAction -> {
            AnalyticsTracker.track(ScreenShownEvent)
            val selectedRide = action.rideId
            FragmentNavigators.findNavigator(this).navigate(
                NavigateBackAction(
                    rideId = selectedRide,
                    fromRideDetailsScreen = true,
                )
            )
        }

        BookingSeriesDetailAction.RetryAction -> {
            AnalyticsTracker.track(CancelSeriesEvent)
            // The listener is registered before navigating, so the "RideSeriesCancelled" result
            // from the next screen reaches the view model. Registering again replaces any earlier
            // listener for this key.
            setFragmentResultListener("RideSeriesCancelled") { _, _ ->
                viewModel.onRideSeriesCancelled()
            }
            FragmentNavigators.findNavigator(this).navigate(
                NavigateToSeriesAction(
                    type = RideSeriesType(
                        id = rideSeriesId,
                        type = RideSeriesType.Type.RIDE_SERIES
                    )
                )
            )
        }
    }

    companion object {
        /**
         * The id is set here, before the fragment is attached, because the view model factory
         * reads it.
         */
        fun newInstance(rideSeriesId: String) = BookingSeriesDetailFragment().also {
            it.rideSeriesId = rideSeriesId
        }
    }
}
