/*
 * Constants that give the booked-rides texts and the options-sheet icons role-based names pointing
 * at resource ids. Callers refer to these names instead of the R entries.
 */
package resources

import app.R
import icons.IconResources

/** The texts of the booked-rides list and the ride series screen. */
object AppStringIds {
    const val cancelRide = R.string.rides_cancel_ride
    /**
     * Holds the book-again text.
     */
    const val filterRide = R.string.rides_book_again
    /**
     * Holds the change-and-book-again text.
     */
    const val modifyBooking = R.string.rides_change_and_book_again
    const val rateRide = R.string.rides_rate_ride
    const val shareRide = R.string.rides_share_ride
    const val viewRide = R.string.rides_view_ride
    const val openMap = R.string.rides_open_map
    const val openRideSeries = R.string.rides_open_ride_series
    /**
     * Holds the ride series screen's title.
     */
    const val closeButton = R.string.rides_series_title
    /**
     * Holds the series reload text.
     */
    const val retry = R.string.rides_series_reload
    const val snackbarMessage = R.string.rides_series_all_cancelled
    const val clickSnackbarMessage = R.string.rides_payment_failed_hint
    const val emptyListText = R.string.rides_empty
    const val partOfSeries = R.string.rides_part_of_series
    const val pickupIconDescription = R.string.rides_pickup
    const val dropoffIconDescription = R.string.rides_dropoff
}

/** The icons of the booked-rides options sheet. */
object AppIconIds {
    /**
     * const val needs compile-time constants, so each IconResources member used here must itself
     * be const.
     */
    const val cancelRide = IconResources.close
    const val filterRide = IconResources.ride
    const val modifyBooking = IconResources.time
    const val rateRide = IconResources.arrival
    const val shareRide = IconResources.departure
    const val openLink = IconResources.websiteIcon
}
