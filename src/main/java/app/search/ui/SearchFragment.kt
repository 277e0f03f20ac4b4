/*
 * Shows a place search screen for either a departure or an arrival, chosen by lounge. It turns
 * each user action from the Compose content and the top bar into a view-model call, an analytics
 * event, or both. The view model's state flows into both composables, and both report back through
 * dispatch. When the view model emits a selected location, observeState posts it as a fragment
 * result and navigates back. lounge and locationName are read when the view is built and on
 * tracked actions, so createSearchFragment sets them when it creates the fragment.
 */
package app.search.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.analytics.ArrivalFavouriteSelected
import app.analytics.ArrivalLocationConfirmed
import app.analytics.ArrivalPlaceOpened
import app.analytics.ArrivalPlaceSelected
import app.analytics.ArrivalResultsViewed
import app.analytics.ArrivalSearchResults
import app.analytics.ArrivalSearchShown
import app.analytics.DepartureFavouriteSelected
import app.analytics.DepartureLocationConfirmed
import app.analytics.DeparturePlaceOpened
import app.analytics.DeparturePlaceSelected
import app.analytics.DepartureResultsViewed
import app.analytics.DepartureSearchResults
import app.analytics.DepartureSearchShown
import analytics.track
import app.location.LocationType
import app.ui.helpers.FragmentArgumentDelegate
import app.places.SearchState
import app.places.SearchViewModel
import app.places.SearchViewModelFactory
import app.scaffold.createScaffoldScreenView
import kotlinx.coroutines.flow.collectLatest
import ui.navigation.fragment.findNavigator

class SearchFragment : Fragment() {

    /**
     * The screen's direction; every analytics branch below picks the Departure or Arrival event
     * from it.
     */
    private val loungeDelegate = FragmentArgumentDelegate<LocationType>()
    internal var lounge: LocationType by loungeDelegate

    /**
     * Name shown by the top bar; createSearchFragment stores an empty string here when the caller
     * passes null.
     */
    private val locationNameDelegate = FragmentArgumentDelegate<String>()
    internal var locationName: String by locationNameDelegate

    /**
     * The view model is created through the SearchViewModelFactory object and scoped to this
     * fragment, so it and its state survive configuration changes.
     */
    private val viewModel: SearchViewModel by viewModels(
        factoryProducer = { SearchViewModelFactory },
    )

    /**
     * State is collected only while the lifecycle is at least STARTED, and the same state is given
     * to both the content and the top bar. Each onClick lambda is wrapped in remember so
     * recomposition keeps the same instance instead of passing a new one down each time.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createScaffoldScreenView(
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, snackbarHostState ->
            SearchContent(
                state = state.value,
                snackbarHostState = snackbarHostState,
                notifications = viewModel.errors,
                onClick = remember { { action: SearchAction -> dispatch(action) } },
            )
        },
        topBar = { state ->
            SearchTopBarContent(
                state = state.value,
                lounge = lounge,
                locationName = locationName,
                onClick = remember { { action: SearchAction -> dispatch(action) } },
            )
        },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any lounge other than Departure logs the arrival event here, whereas the when blocks in
        // dispatch name both cases.
        if (lounge == LocationType.Departure) {
            track(DepartureSearchShown)
        } else {
            track(ArrivalSearchShown)
        }
        observeState(viewModel)
    }

    // Hands each chosen location back to the caller as a fragment result and closes the screen.
    private fun observeState(viewModel: SearchViewModel) {
        // Inside launchWhenStarted the receiver is the coroutine scope, so the fragment is
        // captured here to call setFragmentResult and findNavigator on it.
        val fragment = this

        // Collection runs only while the fragment is at least started, so no result is posted and
        // no navigation is attempted while it is stopped.
        lifecycleScope.launchWhenStarted {
            // collectLatest would cancel a running block when a newer location arrives, but this
            // block does not suspend, so each emission is handled in full.
            viewModel.selectedLocations.collectLatest {
                // The result is stored before navigating back, so it is already set when the
                // screen is popped; both key strings must match the ones the caller reads.
                bundleOf("search-fragment-location" to it)
                    .also { bundle -> fragment.setFragmentResult("search-fragment-bundle", bundle) }
                    .also { fragment.findNavigator().navigateBack() }
            }
        }
    }

    // Tracks that a location was confirmed for the current lounge.
    private fun trackLocationConfirmed() {
        when (lounge) {
            LocationType.Departure -> track(DepartureLocationConfirmed)
            LocationType.Arrival -> track(ArrivalLocationConfirmed)
        }
    }

    @Suppress("KotlinConstantConditions")
    private fun dispatch(action: SearchAction) {
        // Each selection updates the view model first and then records the confirmation event
        // through trackLocationConfirmed.
        when (action) {
            is SearchAction.NavigateBack -> findNavigator().navigateBack()
            is SearchAction.LocationSelected -> {
                // For example, choosing a departure location calls selectLocation and then logs
                // DepartureLocationConfirmed.
                viewModel.selectLocation(action.location, action.kind)
                trackLocationConfirmed()
            }

            is SearchAction.PlaceSelected -> {
                viewModel.selectPlace(action.place)
                trackLocationConfirmed()
            }

            is SearchAction.SuggestedPlaceSelected -> {
                viewModel.selectPlace(action.place)
                trackLocationConfirmed()
            }

            is SearchAction.RecentPlaceSelected -> {
                viewModel.selectPlace(action.place)
                trackLocationConfirmed()
            }

            is SearchAction.LocationPicked -> {
                viewModel.pickLocation(action.location, action.kind)
                trackLocationConfirmed()
            }

            is SearchAction.PlaceChosen -> {
                // This path logs two events: the place-selected event here and the confirmation
                // event after the view model call.
                when (lounge) {
                    LocationType.Departure -> track(DeparturePlaceSelected)
                    LocationType.Arrival -> track(ArrivalPlaceSelected)
                }

                viewModel.choosePlace(action.place)
                trackLocationConfirmed()
            }

            is SearchAction.SearchOpened -> {
                // Opening search and viewing results only log an event; the view model is not
                // called.
                when (lounge) {
                    LocationType.Departure -> track(DeparturePlaceOpened)
                    LocationType.Arrival -> track(ArrivalPlaceOpened)
                }
            }

            is SearchAction.SearchResultsShown -> {
                when (lounge) {
                    LocationType.Departure -> track(DepartureSearchResults)
                    LocationType.Arrival -> track(ArrivalSearchResults)
                }

                // The results event is logged before the view model receives the results.
                viewModel.showResults(action.results)
            }

            is SearchAction.ResultsViewed -> {
                when (lounge) {
                    LocationType.Departure -> track(DepartureResultsViewed)
                    LocationType.Arrival -> track(ArrivalResultsViewed)
                }
            }

            is SearchAction.FavouriteSelected -> {
                // A favourite logs only the favourite event, without the location-confirmed event
                // that the other selections add.
                when (lounge) {
                    LocationType.Departure -> track(DepartureFavouriteSelected)
                    LocationType.Arrival -> track(ArrivalFavouriteSelected)
                }

                viewModel.selectFavourite(action.place)
            }

            is SearchAction.QueryChanged -> viewModel.updateQuery(action.query, action.kind)
            is SearchAction.PlaceKindChanged -> viewModel.changeKind(action.kind)
            is SearchAction.FilterToggled -> viewModel.toggleFilter(action.filter)
            is SearchAction.FilterUpdated -> viewModel.updateFilters(action.filter)
            SearchAction.HomeAddressSelected -> viewModel.selectHomeAddress()
            SearchAction.WorkAddressSelected -> viewModel.selectWorkAddress()
            SearchAction.SearchFieldClicked -> viewModel.clickSearchField()
            SearchAction.ExtraFilterSelected -> viewModel.selectExtraFilter()
            SearchAction.ClearClicked -> viewModel.clear()
            SearchAction.ConfirmClicked -> viewModel.confirm()
            SearchAction.CloseClicked -> viewModel.close()
            SearchAction.ShowStopsClicked -> viewModel.showStops()
            is SearchAction.LastRide -> viewModel.selectLastRide(action.id)
            is SearchAction.FavoritePlace -> {
                // FixedStation and ProductPoi call the same selectStationId; only this branch also
                // logs a favourite event.
                when (lounge) {
                    LocationType.Departure -> track(DepartureFavouriteSelected)
                    LocationType.Arrival -> track(ArrivalFavouriteSelected)
                }
                viewModel.selectStationId(action.id)
            }
            is SearchAction.FixedStation -> viewModel.selectStationId(action.id)
            is SearchAction.ProductPoi -> viewModel.selectStationId(action.id)
            // The four menu actions share onMenuAction and are told apart only by the integer
            // passed, so these values must stay aligned with what onMenuAction expects.
            SearchAction.MenuDismissed -> viewModel.onMenuAction(0)
            SearchAction.SetHomeClicked -> viewModel.onMenuAction(1)
            SearchAction.SetWorkClicked -> viewModel.onMenuAction(2)
            SearchAction.ForgetHomeWorkClicked -> viewModel.onMenuAction(3)
            is SearchAction.PlaceClicked -> {
                viewModel.clickPlace(action.place, action.kind)
                // Only General places count as a confirmed location; other kinds update the view
                // model without this event.
                if (action.kind == SearchState.PlaceSelected.PlaceKind.General) trackLocationConfirmed()
            }
            is SearchAction.RemoveFavorite -> viewModel.removeFavorite(action.placeId)
            is SearchAction.StationClicked -> {
                // A station goes through the same selectLocation path as LocationSelected,
                // including the confirmation event.
                viewModel.selectLocation(action.station, action.kind)
                trackLocationConfirmed()
            }
            is SearchAction.FavoriteSaved -> viewModel.saveFavorite(action.favorite)
            // the dialog for a favourite's name is the content's own
            SearchAction.ShowSaveFavorite, SearchAction.CancelSaveFavorite -> Unit
        }
    }
}
