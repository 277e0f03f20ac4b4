package app.places

import app.filters.SearchFilters
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses

/** The search screen: its sections before a query, the results of one, or loading. */
sealed class SearchState {
    data class FilterOptionGroup(
        val filterOptions: List<FilterOption>,
        val lastRides: List<ReadyItem>,
        val savedPlaces: List<ReadyItem>,
        val fixedStations: List<ReadyItem>,
        val productPois: List<ReadyItem>,
        val searchFilters: SearchFilters,
        val savedAddresses: SavedAddresses,
        val isFilterMenuExpanded: Boolean,
    ) : SearchState() {
        sealed class FilterOption {
            abstract val isVisible: Boolean

            data class LastRide(override val isVisible: Boolean) : FilterOption()
            data class SavedPlaces(override val isVisible: Boolean) : FilterOption()
            data class FixedStation(override val isVisible: Boolean) : FilterOption()
            data class ProductPoi(override val isVisible: Boolean) : FilterOption()
        }

        sealed class ReadyItem(private val id: String, private val title: String, private val subtitle: String) {
            fun id() = id
            fun title() = title
            fun subtitle() = subtitle

            class LastRide(id: String, title: String, subtitle: String) : ReadyItem(id, title, subtitle)
            class FavoritePlace(id: String, title: String, subtitle: String) : ReadyItem(id, title, subtitle)
            class FixedStation(id: String, title: String, subtitle: String) : ReadyItem(id, title, subtitle)
            class ProductPoi(id: String, title: String, subtitle: String) : ReadyItem(id, title, subtitle)
        }
    }

    /** Results for a query; [kind] tells whether they are searched for a ride, or to save as home or work. */
    data class PlaceSelected(val places: List<Place>, val stations: List<Station>, val kind: PlaceKind) : SearchState() {
        enum class PlaceKind { General, Home, Work }
    }

    data object SearchLoadingState : SearchState()
}

/** The field takes the focus while results are shown. */
fun SearchState.shouldFocusSearchField() = this is SearchState.PlaceSelected
