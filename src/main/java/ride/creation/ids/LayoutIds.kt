/*
 * Exposes the ride creation module's layout resource ids as constants, so code in other packages,
 * such as StationPickerBinder, can name these layouts without importing this module's R class.
 */
package ride.creation.ids

import com.dormeria.feature.ride.creation.R

/** Layouts of the ride creation sheets. */
object LayoutIds {
    const val lounge = R.layout.lounge
    const val offerSelection = R.layout.offer_selection
    const val prebookingTimeSelectionBottomSheetContent = R.layout.prebooking_time_selection
    const val productSelection = R.layout.product_selection
    const val productSelectionSheet = R.layout.product_selection_sheet
    const val rideOffersContent = R.layout.ride_offers_content
    const val rideOptionsContent = R.layout.ride_options_content
    const val stationPicker = R.layout.station_picker
}
