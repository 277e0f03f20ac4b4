/*
 * Gives named constants to the string and drawable resource ids the place search screen uses, so
 * its code refers to names rather than R fields.
 */
package app.places

import com.dormeria.feature.ride.creation.R

object SearchStrings {
    const val addToFavorites = R.string.search_add_to_favorites
    const val arrivalSearchTitle = R.string.search_arrival_title
    /**
     * collapsedLabel points at the show-more text and expandedLabel at the show-less text, so each
     * names the action offered in that state.
     */
    const val collapsedLabel = R.string.search_show_more
    const val departureSearchTitle = R.string.search_departure_title
    const val expandedLabel = R.string.search_show_less
    const val setHomeLabel = R.string.search_set_home
    const val fixedStationsTitle = R.string.search_stations
    const val generalLabel = R.string.search_general_hint
    const val homeAddress = R.string.search_home
    const val homeLabel = R.string.search_home_hint
    const val lastRidesTitle = R.string.search_last_rides
    const val productPoisTitle = R.string.search_points_of_interest
    const val removeFromFavorites = R.string.search_remove_from_favorites
    const val savedPlacesTitle = R.string.search_saved_places
    const val searchFieldIconDescription = R.string.search_field_icon_description
    const val setWorkLabel = R.string.search_set_work
    const val forgetHomeWorkLabel = R.string.search_forget_home_work
    const val workAddress = R.string.search_work
    const val workLabel = R.string.search_work_hint
}

/**
 * Several names share one drawable: favoriteFilled and favoritePlaceIcon; setHomeIcon,
 * homeWorkIcon and savedAddressHome; station and fixedStationIcon. Changing an id here changes
 * only that one name.
 */
object DrawableIds {
    const val favoriteFilled = R.drawable.ic_favorite_filled
    const val favoriteOutlined = R.drawable.ic_favorite_outlined
    /**
     * SearchViewModel uses this for the saved places filter.
     */
    const val favoritePlaceIcon = R.drawable.ic_favorite_filled
    const val setHomeIcon = R.drawable.ic_home
    const val fixedStationIcon = R.drawable.ic_marker_bus
    const val homeWorkIcon = R.drawable.ic_home
    const val moreFilters = R.drawable.ic_three_dots
    const val productPoiIcon = R.drawable.ic_place_icon
    const val savedAddressHome = R.drawable.ic_home
    const val savedAddressWork = R.drawable.ic_work
    const val setWorkIcon = R.drawable.ic_work
    const val station = R.drawable.ic_marker_bus
    const val forgetHomeWorkIcon = R.drawable.ic_close
}
