/*
 * Backs the place search screen. At start it loads all stations and the active rides, then shows
 * sections that showReady builds from those lists, the favourites store, and the home and work
 * station ids kept in SharedPreferences. A query fetches matching stations as results. A result,
 * station, last ride or picked location is turned into a Station and emitted on selectedLocations.
 * The Home and Work kinds reuse the results view, so the clicked result is saved under a
 * preference key instead of being chosen.
 */
package app.places

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.filters.SearchFilters
import app.location.LocationData
import app.navigation.AppNavigationConfig
import app.places.SearchState.FilterOptionGroup.FilterOption
import app.places.SearchState.FilterOptionGroup.ReadyItem
import app.places.SearchState.PlaceSelected.PlaceKind
import app.search.storage.AddressFavoriteStore
import app.search.storage.PreferencesAddressFavoriteStore
import app.service.ApiResult
import app.service.ApiService
import app.service.messageOf
import app.strings.CommonStrings
import app.text.UiText
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses.SavedAddress
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiStationResponse
import com.dormeria.lib.api.models.ApiStationsRequest
import core.AppSettings
import icons.IconResources
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import model.Products

/**
 * Finds a stop for a ride: by a query to the server's stations, among the user's favourites, last
 * rides and all stations, or the saved home and work addresses. The chosen one comes out of
 * [selectedLocations].
 */
class SearchViewModel(
    private val api: ApiService,
    private val favorites: AddressFavoriteStore,
    private val preferences: SharedPreferences,
) : ViewModel() {
    /**
     * Stays in loading until init has both lists, whether or not their calls succeeded.
     */
    private val mutableState = MutableStateFlow<SearchState>(SearchState.SearchLoadingState)
    val state: StateFlow<SearchState> = mutableState
    /**
     * A channel sends each message to one collector, and messages queue while no one collects.
     */
    private val errorChannel = Channel<UiText>(Channel.BUFFERED)
    val errors: Flow<UiText> = errorChannel.receiveAsFlow()
    /**
     * There is no replay: a selection emitted with no collector is lost, and tryEmit drops a
     * selection made while the single buffer slot is still full.
     */
    private val selected = MutableSharedFlow<Station>(extraBufferCapacity = 1)
    val selectedLocations: Flow<Station> = selected

    /**
     * Filled once in init; selection by id, the saved home and work addresses, and selectLocation
     * look only in this list, not in query results.
     */
    private var stations = emptyList<ApiStationResponse>()
    private var rides = emptyList<ApiRideResponse>()
    /**
     * Holds the ids of the visible sections, the same strings as the filter ids.
     */
    private var shownSections = setOf(RIDES, SAVED, STATIONS)
    private var menuExpanded = false

    init {
        viewModelScope.launch {
            // A failed call leaves its list empty and the other call still runs, so rides can show
            // even when no stations loaded.
            call { fetchStations(ApiStationsRequest()) }?.let { stations = it }
            call { fetchActiveRides() }?.let { rides = it }
            showReady()
        }
    }

    /**
     * Returns null on any failure after queueing a message: the server's message or the generic
     * one for an API error, and the network message for any other non-success result.
     */
    private suspend fun <T> call(request: suspend ApiService.() -> ApiResult<T>): T? = when (val result = api.request()) {
        is ApiResult.Success -> result.data
        is ApiResult.Error -> null.also { errorChannel.send(result.messageOf()?.let(UiText::of) ?: UiText.of(CommonStrings.errorGeneric)) }
        else -> null.also { errorChannel.send(UiText.of(CommonStrings.ERROR_NETWORK)) }
    }

    private fun showReady() {
        val favoriteList = favorites.load()
        // Rebuilds the whole sections state from scratch; ProductPoi is always hidden and has no
        // items.
        mutableState.value = SearchState.FilterOptionGroup(
            filterOptions = listOf(
                FilterOption.LastRide(RIDES in shownSections),
                FilterOption.SavedPlaces(SAVED in shownSections),
                FilterOption.FixedStation(STATIONS in shownSections),
                FilterOption.ProductPoi(false),
            ),
            lastRides = rides.map { ReadyItem.LastRide(it.id, it.destination.name, it.origin.name) },
            savedPlaces = favoriteList.map { ReadyItem.FavoritePlace(it.placeId, it.name, it.title) },
            fixedStations = stations.map { ReadyItem.FixedStation(it.id, it.name, it.address.street) },
            productPois = emptyList(),
            searchFilters = SearchFilters(listOf(
                SearchFilters.SearchFilter(RIDES, UiText.of(SearchStrings.lastRidesTitle), IconResources.lastRideIcon, RIDES in shownSections),
                SearchFilters.SearchFilter(SAVED, UiText.of(SearchStrings.savedPlacesTitle), DrawableIds.favoritePlaceIcon, SAVED in shownSections),
                SearchFilters.SearchFilter(STATIONS, UiText.of(SearchStrings.fixedStationsTitle), DrawableIds.station, STATIONS in shownSections),
            )),
            savedAddresses = SavedAddresses(savedAddress(HOME), savedAddress(WORK)),
            isFilterMenuExpanded = menuExpanded,
        )
    }

    /**
     * None when no id is saved, the stations failed to load, or the saved id is not among them.
     */
    private fun savedAddress(key: String) =
        stations.find { it.id == preferences.getString(key, null) }?.let { SavedAddress.Station(it.name) } ?: SavedAddress.None

    private fun toPlace(station: ApiStationResponse) =
        Place(station.id, station.name, station.address.street, favorites.load().any { it.placeId == station.id })

    /** Results for [query]; an empty query goes back to the sections. */
    fun updateQuery(query: String, kind: PlaceKind) {
        // A blank query, such as spaces only, returns to the sections or to the empty Home or Work
        // view.
        if (query.isBlank()) return changeKind(kind)
        viewModelScope.launch {
            // Requires Products.current to hold a value, and a failed fetch leaves the shown state
            // unchanged. Each query runs in its own coroutine, so whichever finishes last sets the
            // results.
            val found = call { fetchStations(ApiStationsRequest(query = query, productId = Products.current.value!!.orElse(null)?.id)) } ?: return@launch
            mutableState.value = SearchState.PlaceSelected(found.map(::toPlace), emptyList(), kind)
        }
    }

    fun changeKind(kind: PlaceKind) {
        // Home and Work show an empty results list tagged with that kind, so the next clicked
        // result is stored rather than selected.
        if (kind == PlaceKind.General) showReady() else mutableState.value = SearchState.PlaceSelected(emptyList(), emptyList(), kind)
    }

    fun clickSearchField() = changeKind(PlaceKind.General)

    fun selectHomeAddress() = selectSaved(HOME, PlaceKind.Home)

    fun selectWorkAddress() = selectSaved(WORK, PlaceKind.Work)

    /** The saved address, or a search to save one. */
    private fun selectSaved(key: String, kind: PlaceKind) {
        val id = preferences.getString(key, null)
        // any matches only a non-null id, so id!! holds; without a matching station, the user
        // searches for one to save.
        if (stations.any { it.id == id }) selectStationId(id!!) else changeKind(kind)
    }

    fun selectExtraFilter() {
        menuExpanded = !menuExpanded
        showReady()
    }

    /** The menu: dismissed, set home, set work, forget both. */
    fun onMenuAction(item: Int) {
        // The menu closes for every item before its action runs.
        menuExpanded = false
        when (item) {
            1 -> changeKind(PlaceKind.Home)
            2 -> changeKind(PlaceKind.Work)
            3 -> {
                // Both keys are removed, so each saved address shows None after the rebuild.
                preferences.edit().remove(HOME).remove(WORK).apply()
                showReady()
            }
            else -> showReady()
        }
    }

    /** A result: chosen for the ride, or saved as home or work. */
    fun clickPlace(place: Place, kind: PlaceKind) {
        when (kind) {
            PlaceKind.General -> selectPlace(place)
            PlaceKind.Home, PlaceKind.Work -> {
                // Stores the station id; the section shows it only if that id is among the
                // stations loaded at start.
                preferences.edit().putString(if (kind == PlaceKind.Home) HOME else WORK, place.placeId).apply()
                showReady()
            }
        }
    }

    fun selectPlace(place: Place) = selectStationId(place.placeId)

    fun choosePlace(place: Place) = selectPlace(place)

    fun selectFavourite(place: Place) = selectPlace(place)

    fun selectStationId(id: String) {
        // An id not among the start-up stations emits nothing.
        stations.find { it.id == id }?.let { selected.tryEmit(Station(it.name, it.address.street, LocationData.Location(it.latitude, it.longitude, it.id))) }
    }

    /** A location picked elsewhere: the station there, or the point itself. */
    fun selectLocation(location: LocationData.Location, @Suppress("UNUSED_PARAMETER") kind: PlaceKind) {
        // Matches by station id or by exactly equal coordinates; otherwise the point itself is
        // emitted, titled like "52.5, 13.4" with an empty subtitle.
        val station = stations.find { it.id == location.stationId || it.latitude == location.latitude && it.longitude == location.longitude }
        selected.tryEmit(station?.let { Station(it.name, it.address.street, LocationData.Location(it.latitude, it.longitude, it.id)) } ?: Station("${location.latitude}, ${location.longitude}", "", location))
    }

    fun pickLocation(location: LocationData.Location, kind: PlaceKind) = selectLocation(location, kind)

    /** Where a last ride went. */
    fun selectLastRide(id: String) {
        // An unknown ride id emits nothing.
        val destination = rides.find { it.id == id }?.destination ?: return
        selected.tryEmit(Station(destination.name, "", LocationData.Location(destination.latitude, destination.longitude, destination.stationId)))
    }

    fun showResults(results: List<Place>) {
        mutableState.value = SearchState.PlaceSelected(results, emptyList(), PlaceKind.General)
    }

    fun toggleFilter(filter: SearchFilters.SearchFilter) {
        // Flips one id: hiding saved from rides, saved and stations leaves rides and stations.
        shownSections = if (filter.id in shownSections) shownSections - filter.id else shownSections + filter.id
        showReady()
    }

    fun updateFilters(filters: SearchFilters) {
        // Replaces the visible set with the ids of the selected filters.
        shownSections = filters.toList().filter { it.isSelected() }.map { it.id }.toSet()
        showReady()
    }

    fun saveFavorite(favorite: AddressFavorite) {
        favorites.add(favorite)
        refreshFavorites()
    }

    fun removeFavorite(placeId: String) {
        favorites.remove(placeId)
        refreshFavorites()
    }

    private fun refreshFavorites() {
        val current = mutableState.value
        if (current is SearchState.PlaceSelected) {
            // While results show, only their isFavorite flags are recomputed, so the query results
            // are kept; otherwise the sections are rebuilt.
            mutableState.value = current.copy(places = current.places.map { place -> place.copy(isFavorite = favorites.load().any { it.placeId == place.placeId }) })
        } else {
            showReady()
        }
    }

    fun clear() = changeKind(PlaceKind.General)

    /** The first result. */
    fun confirm() {
        (mutableState.value as? SearchState.PlaceSelected)?.places?.firstOrNull()?.let(::selectPlace)
    }

    fun close() {
        menuExpanded = false
        showReady()
    }

    /** Only the stations section. */
    fun showStops() {
        shownSections = setOf(STATIONS)
        showReady()
    }

    private companion object {
        const val RIDES = "rides"
        const val SAVED = "saved"
        const val STATIONS = "stations"
        /**
         * These are the preference keys holding the station ids chosen as home and work.
         */
        const val HOME = "search-home-station"
        const val WORK = "search-work-station"
    }
}

object SearchViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked: every request gets a SearchViewModel, built from the app-wide
        // shared preferences and API service.
        val preferences = AppSettings.instance.sharedPreferences()
        return SearchViewModel(AppNavigationConfig.instance.apiService, PreferencesAddressFavoriteStore(preferences), preferences) as T
    }
}
