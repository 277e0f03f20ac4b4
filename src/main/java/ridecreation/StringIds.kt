/*
 * Gathers the ride creation module's string and plural resource ids under one object, so other
 * packages, such as the bottom sheet binders, name texts by these constants.
 */
package ridecreation

import com.dormeria.feature.ride.creation.R

/** Texts of the ride creation sheets. */
object StringIds {
    const val arrival = R.string.arrival
    const val bookRideButton = R.string.book_ride_button
    const val dateSelectionTitle = R.string.date_selection_title
    const val departure = R.string.departure
    const val noProductSelected = R.string.no_product_selected
    const val offerSelectionTitle = R.string.offer_selection_title
    const val prebookingSelectTime = R.string.prebooking_select_time
    const val prebookingTimeSelectionTitle = R.string.prebooking_time_selection_title
    /**
     * Takes the product name as format argument, as ProductViewHolder passes it.
     */
    const val productContentDescription = R.string.product_content_description
    const val productDialogTitle = R.string.product_dialog_title
    const val productSelectionAction = R.string.product_selection_action
    const val productSelectionHeader = R.string.product_selection_header
    const val productSelectionTitle = R.string.product_selection_title
    /**
     * A plurals id, not a string id: it is resolved with getQuantityString and a count, while
     * getString with it fails.
     */
    const val progressAnnouncement = R.plurals.progress_announcement
    const val publicTransportTitle = R.string.public_transport_title
    const val rideOffersTitle = R.string.ride_offers_title
    const val rideOptionsTitle = R.string.ride_options_title
    const val rideSeriesLabel = R.string.ride_series_label
    const val selectRideOfferAction = R.string.select_ride_offer_action
    const val stationPickerTitle = R.string.station_picker_title
    const val usePublicTransportHint = R.string.use_public_transport_hint
}
