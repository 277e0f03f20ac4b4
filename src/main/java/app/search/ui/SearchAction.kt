/*
 * Enumerates the actions the search screen can report as one sealed interface, so a when over
 * SearchAction can be exhaustive. Object cases carry nothing; data-class cases carry what the
 * action concerns: a Place, a Location paired with the PlaceKind it fills, query text, a filter, a
 * row id, a place id or an AddressFavorite.
 */
package app.search.ui

import app.filters.SearchFilters
import app.location.LocationData
import app.places.Place
import app.places.SearchState.PlaceSelected.PlaceKind
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite

/** What the search screen's user did. */
sealed interface SearchAction {
    data object NavigateBack : SearchAction
    /**
     * LocationPicked below has the same two fields; the two differ only by type.
     */
    data class LocationSelected(val location: LocationData.Location, val kind: PlaceKind) : SearchAction
    /**
     * PlaceSelected, SuggestedPlaceSelected, RecentPlaceSelected, PlaceChosen and
     * FavouriteSelected all carry just a Place, so a handler tells them apart by type alone.
     */
    data class PlaceSelected(val place: Place) : SearchAction
    data class SuggestedPlaceSelected(val place: Place) : SearchAction
    data class RecentPlaceSelected(val place: Place) : SearchAction
    data class LocationPicked(val location: LocationData.Location, val kind: PlaceKind) : SearchAction
    data class PlaceChosen(val place: Place) : SearchAction
    data object SearchOpened : SearchAction
    data class SearchResultsShown(val results: List<Place>) : SearchAction
    data object ResultsViewed : SearchAction
    data class FavouriteSelected(val place: Place) : SearchAction
    /**
     * The PlaceKind travels with the query text, as it does with LocationSelected, StationClicked
     * and PlaceClicked.
     */
    data class QueryChanged(val query: String, val kind: PlaceKind) : SearchAction
    data class PlaceKindChanged(val kind: PlaceKind) : SearchAction
    /**
     * FilterToggled names one filter, while FilterUpdated below replaces the whole SearchFilters
     * value.
     */
    data class FilterToggled(val filter: SearchFilters.SearchFilter) : SearchAction
    data class FilterUpdated(val filter: SearchFilters) : SearchAction
    data object HomeAddressSelected : SearchAction
    data object WorkAddressSelected : SearchAction
    data object SearchFieldClicked : SearchAction
    data object ExtraFilterSelected : SearchAction
    data object ClearClicked : SearchAction
    data object ConfirmClicked : SearchAction
    data object CloseClicked : SearchAction
    data object ShowStopsClicked : SearchAction

    // the ready state's rows, by id
    data class LastRide(val id: String) : SearchAction
    data class FavoritePlace(val id: String) : SearchAction
    data class FixedStation(val id: String) : SearchAction
    data class ProductPoi(val id: String) : SearchAction

    // the menu of the ready state: dismissed, or one of its three items
    data object MenuDismissed : SearchAction
    data object SetHomeClicked : SearchAction
    data object SetWorkClicked : SearchAction
    data object ForgetHomeWorkClicked : SearchAction

    // the results
    data class PlaceClicked(val place: Place, val kind: PlaceKind) : SearchAction
    /**
     * The string is compared against placeId, the same key PreferencesAddressFavoriteStore.remove
     * filters on.
     */
    data class RemoveFavorite(val placeId: String) : SearchAction
    data object ShowSaveFavorite : SearchAction
    data class StationClicked(val station: LocationData.Location, val kind: PlaceKind) : SearchAction
    /**
     * Carries a whole AddressFavorite; the store's add replaces any favourite with the same
     * placeId.
     */
    data class FavoriteSaved(val favorite: AddressFavorite) : SearchAction
    data object CancelSaveFavorite : SearchAction
}
