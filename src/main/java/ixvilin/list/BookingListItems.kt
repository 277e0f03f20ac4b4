/*
 * Defines the data the booking list screen works with: the two card kinds, the taps and list
 * events, and the option rows a card's sheet offers. A ride card carries its options as a set of
 * ListTypeOption values built by BookingListViewModel, and rank gives each option kind a fixed
 * place so the sheet order does not depend on set order. It also holds the invoice navigation, the
 * options icon and the empty-list image.
 */
package ixvilin.list

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.R
import app.strings.CommonStrings
import app.text.UiText
import app.ticket.model.FragmentTicket
import booking.InvoiceAction
import destination.Generic
import icons.IconResources
import ui.navigation.fragment.Navigator

/** What a tap on the list asks for: a ride's status, a card's options, a series. */
sealed class ClickDestination {
    /**
     * RideClick and RideSeriesDetails carry a string that identifies what was tapped; CardOptions
     * passes a card's full option set on to its sheet.
     */
    data class RideClick(val value: String) : ClickDestination()
    data class CardOptions(val value: Set<ListTypeOption>) : ClickDestination()
    data class RideSeriesDetails(val value: String) : ClickDestination()
}

/**
 * The two list requests: load the following page, or start over.
 */
sealed class BookingListEvent {
    data object LoadMore : BookingListEvent()
    data object Refresh : BookingListEvent()
}

enum class BookingListItemType { RIDE_SERIES, RIDE }

/**
 * Each card reports its kind, so the list can tell series cards from ride cards without type
 * checks.
 */
sealed interface BookingListItem {
    val type: BookingListItemType
}

data class RideItem(
    val id: String,
    val group: UiText,
    val title: UiText,
    val pickup: String,
    val payment: UiText?,
    val dropoff: String,
    val isPartOfSeries: Boolean,
    val error: UiText?,
    val filters: Set<ListTypeOption>,
) : BookingListItem {
    /**
     * A getter, not a stored field, so the kind stays out of equals and copy.
     */
    override val type get() = BookingListItemType.RIDE
}

data class RideSeriesItem(
    val id: String,
    val title: UiText,
    val pickup: String,
    val dropoff: String,
    val footer: UiText,
    val filters: Set<ListTypeOption>,
) : BookingListItem {
    override val type get() = BookingListItemType.RIDE_SERIES
}

/**
 * A plain alias: a card's option set serves as its filters unchanged.
 */
typealias SearchFilters = Set<ListTypeOption>

/**
 * Returns the same set it is called on, without copying.
 */
fun Set<ListTypeOption>.toSearchFilters(): SearchFilters = this

/** A row of a card's options sheet; each carries the ride (or series) it acts on. */
sealed interface ListTypeOption {
    /**
     * rank orders the sheet from 0 (ViewRide) to 9 (OpenRideSeries), each kind with its own
     * number; a new option kind must get a branch there.
     */
    sealed interface Ride : ListTypeOption {
        data class ViewRide(val value: String) : Ride
        data class OpenMap(val value: String) : Ride
        data class CancelRide(val value: String) : Ride
        data class BookAgain(val value: String) : Ride
        data class ModifyBooking(val value: String) : Ride
        data class RateRide(val value: String) : Ride
        data class ShareRide(val value: String) : Ride
        data class Invoice(val value: InvoiceAction) : Ride
        /**
         * Unlike the others, this row carries its own label and the page it opens.
         */
        data class OpenLink(val text: UiText, val url: String) : Ride
    }

    sealed interface Series : ListTypeOption {
        data class OpenRideSeries(val value: String) : Series
    }
}

/** The place of an option in the sheet. */
fun ListTypeOption.rank(): Int = when (this) {
    is ListTypeOption.Ride.ViewRide -> 0
    is ListTypeOption.Ride.OpenMap -> 1
    is ListTypeOption.Ride.CancelRide -> 2
    is ListTypeOption.Ride.BookAgain -> 3
    is ListTypeOption.Ride.ModifyBooking -> 4
    is ListTypeOption.Ride.RateRide -> 5
    is ListTypeOption.Ride.ShareRide -> 6
    is ListTypeOption.Ride.Invoice -> 7
    is ListTypeOption.Ride.OpenLink -> 8
    is ListTypeOption.Series.OpenRideSeries -> 9
}

/** Opens the document [value] of an invoice. */
fun selectActionItem(navigator: Navigator, title: UiText, value: String) =
    navigator.navigate(Generic(FragmentTicket.Invoice(value)))

object BookingListIcons {
    // Returns the icon as a composable lambda; its content description is the options dialog
    // title, so screen readers announce the button.
    fun optionsIcon(): @Composable () -> Unit = {
        Icon(painterResource(IconResources.threeDots), stringResource(CommonStrings.optionsDialogTitle))
    }
}

object AppImageIds {
    const val emptyList = R.drawable.booking_list_empty
}
