/*
 * Shows the booking detail of one ride series in a Compose scaffold, driven by the viewState flow
 * of BookingSeriesDetailViewModel. The screen and the top bar send BookingSeriesDetailAction
 * values to handleEvent. handleEvent tracks an analytics event, then navigates back, opens a
 * ride's status, or starts the series cancellation flow. A cancellation result tells the view
 * model, and a Closed state sends the screen back.
 */
package feature.ixvilin.seriesdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import app.dropdown.BackTopAppBar
import app.scaffold.createScaffoldScreenView
import resources.AppStringIds
import app.ui.helpers.FragmentArgumentDelegate
import destination.NavigateToSeriesAction
import destination.RideSeriesType
import destination.RideStatus
import feature.bookedrides.seriesdetail.BookingSeriesDetailScreen
import ui.navigation.fragment.findNavigator
import analytics.AnalyticsTracker

class BookingSeriesDetailFragment : Fragment() {
    /**
     * Set by newInstance before the fragment is shown, and read lazily by the view model factory
     * below.
     */
    private var rideSeriesId: String by FragmentArgumentDelegate()

    /**
     * Created on first access through a factory that passes rideSeriesId into the view model.
     */
    private val viewModel by viewModels<BookingSeriesDetailViewModel> {
        BookingSeriesDetailViewModelFactory(rideSeriesId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Collection is lifecycle-aware, so it pauses whenever the view drops below STARTED.
        return createScaffoldScreenView(
            state = { viewModel.viewState.collectAsStateWithLifecycle() },
            content = { stateProvider, snackbarHostState ->
                val state by stateProvider
                LaunchedEffect(state) {
                    // Keyed on state, so this check runs again on every state change and navigates
                    // back only once the view model reports Closed.
                    if (state == BookingSeriesDetailViewState.Closed) findNavigator().navigateBack()
                }

                BookingSeriesDetailScreen(state, snackbarHostState) { handleEvent(it) }
            },
            topBar = { uiState -> topBar(uiState) },
        )
    }

    @Composable
    private fun topBar(uiState: State<BookingSeriesDetailViewState>) {
        // Shows loading while the state is Loading, and routes its back press through the same
        // close action the screen uses.
        BackTopAppBar(
            text = stringResource(AppStringIds.closeButton),
            isLoading = uiState.value is BookingSeriesDetailViewState.Loading,
        ) {
            handleEvent(BookingSeriesDetailAction.CloseAction)
        }
    }

    private fun handleEvent(action: BookingSeriesDetailAction) = when (action) {
        BookingSeriesDetailAction.CloseAction -> {
            AnalyticsTracker.track(ScreenClosedEvent)
            findNavigator().navigateBack()
        }

        is BookingSeriesDetailAction.OpenRideAction -> {
            AnalyticsTracker.track(ScreenShownEvent)
            findNavigator().navigate(RideStatus(rideId = action.rideId, fromBookingList = true))
        }

        BookingSeriesDetailAction.CancelSeriesAction -> {
            AnalyticsTracker.track(CancelSeriesEvent)
            // The listener is registered before navigating, so the "RideSeriesCancelled" result is
            // received once this fragment is started again. The result bundle is ignored.
            setFragmentResultListener("RideSeriesCancelled") { _, _ ->
                viewModel.onRideSeriesCancelled()
            }
            findNavigator().navigate(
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
         * Builds the fragment with its series id already set, because the view model factory reads
         * that id.
         */
        fun newInstance(rideSeriesId: String) = BookingSeriesDetailFragment().also {
            it.rideSeriesId = rideSeriesId
        }
    }
}
