/*
 * Re-exports view ids from the ride creation module's R class as constants under one object, so
 * callers look up views in the ride creation sheets through these names rather than through R
 * directly.
 */
package ride.creation.ids

import com.dormeria.feature.ride.creation.R

/** View ids of the ride creation sheets. */
object RideCreationIds {
    const val arrivalChip = R.id.arrivalChip
    const val bookingContent = R.id.bookingContent
    const val closeButton = R.id.closeButton
    const val composeView = R.id.composeView
    const val connectionsNum = R.id.connectionsNum
    const val connectionsSubTitle = R.id.connectionsSubTitle
    const val departureChip = R.id.departureChip
    const val headerIcon = R.id.headerIcon
    const val headerTitle = R.id.headerTitle
    const val laterButton = R.id.laterButton
    const val locationField = R.id.locationField
    const val nowButton = R.id.nowButton
    const val offersInfo = R.id.offersInfo
    const val optionalTitle = R.id.optionalTitle
    const val optionsComposeView = R.id.optionsComposeView
    const val prebookButton = R.id.prebookButton
    const val progressView = R.id.progressView
    const val publicTransportOnlyInfoIcon = R.id.publicTransportOnlyInfoIcon
    const val publicTransportOnlyInfoTextView = R.id.publicTransportOnlyInfoTextView
    const val rideOffersList = R.id.rideOffersList
    /**
     * Has the same name as LayoutIds.stationPicker but holds a view id, not a layout id; the two
     * are different resource types and cannot stand in for each other.
     */
    const val stationPicker = R.id.stationPicker
    const val timeAndDateButton = R.id.timeAndDateButton
    const val timePickerChipGroup = R.id.timePickerChipGroup
    const val timeSelectionContent = R.id.timeSelectionContent
}
