/*
 * Shows one filtered list of bookings inside a Compose scaffold and turns the user's taps into
 * navigation, share and rating dialogs, and analytics events. The filter comes from the fragment
 * arguments written by create. It picks both the view model and which analytics variant each
 * action reports. The view model's Rx streams feed the screen state through subscribeAsState,
 * while its request, rating and share streams are subscribed in onViewCreated into a bag that
 * onDestroyView clears. Card taps go through handleClick, list gestures through handleListEvent,
 * and addOptionItems builds the options sheet from the set of options a card carries.
 */
package ixvilin.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import analytics.ActiveBookingsViewed
import analytics.ActiveFilterRide
import analytics.ActiveLoadErrorShown
import analytics.ActiveModifyBooking
import analytics.ActiveOpenMap
import analytics.ActiveOptionsShown
import analytics.ActiveRateRide
import analytics.ActiveShareRide
import analytics.ActiveToggleSeries
import app.analytics.CancelSeriesEvent
import analytics.EmptyStateShown
import analytics.FailedPaymentsViewed
import analytics.InvoiceOpened
import analytics.OpenLinkOpened
import analytics.PastBookingsViewed
import analytics.PastFilterRide
import analytics.PastLoadErrorShown
import analytics.PastModifyBooking
import analytics.PastOpenMap
import analytics.PastOptionsShown
import analytics.PastRateRide
import analytics.PastShareRide
import analytics.PastToggleSeries
import analytics.ViewRideOpened
import analytics.AnalyticsTracker
import resources.AppStringIds
import resources.AppIconIds
import di.AppGraph
import booking.InvoiceAction
import booking.RideTime
import requests.BookingRequest
import com.dormeria.lib.api.models.ApiProduct
import geo.GeoLocation
import kotlinx.collections.immutable.toImmutableList
import destination.BookingSeries
import destination.Generic
import destination.NavigateToSeriesAction
import destination.RideCreation
import destination.RideSeriesType
import destination.RideDetails
import destination.RideStatus
import ui.navigation.fragment.findNavigator
import options.BottomOptionsScope
import options.createBottomOptions
import options.showBottomOptions
import app.fragment.lifecycle.subscribeTo
import app.disposables.DisposableBag
import app.dialog.showListDialog
import ui.shareText
import app.location.Place
import app.text.UiText
import icons.IconResources
import app.strings.CommonStrings
import app.scaffold.createScaffoldScreenView
import app.scaffold.noOpState
import app.model.RideRef
import app.ticket.model.FragmentTicket

/**
 * Build instances through create so the filter argument exists; the framework recreates a fragment
 * with its saved arguments, so the filter survives recreation.
 */
internal class BookingListFragment : Fragment() {

    /**
     * Read once, on first use, from the key that create writes. A missing argument fails at the !!
     * and a name that is not a RideRef constant makes valueOf throw.
     */
    private val filterType by lazy { RideRef.valueOf(requireArguments().getString("ride_filter_section")!!) }

    /**
     * ViewModel is scoped to the fragment itself instead of its container activity.
     */
    private val viewModel by viewModels<BookingListViewModel> {
        // The factory receives the filter, so the view model is built for this fragment's section.
        BookingListViewModelFactory(filterType)
    }

    /**
     * Holds the subscriptions made in observe; it is cleared when the view is destroyed so each
     * new view starts with an empty set.
     */
    private val disposables = DisposableBag()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The scaffold state is a no-op and only its snackbar host is used. Given the initial
        // values below, the screen shows no items, a refreshing indicator and no payment-due flag
        // until the streams emit.
        return createScaffoldScreenView(state = { noOpState() }, content = { _, snackbarHostState ->
            val items by viewModel.items.subscribeAsState(initial = emptyList())
            val isLoading by viewModel.isLoading.subscribeAsState(initial = true)
            val paymentDue by viewModel.paymentDue.subscribeAsState(initial = false)
            BookingListScreen(
                snackbarHostState = snackbarHostState,
                isRefreshing = isLoading,
                items = items.toImmutableList(),
                paymentDue = paymentDue,
                onClick = ::handleClick,
                onEvent = ::handleListEvent,
                errors = viewModel.errors,
            )
        })
    }

    /**
     * Every non-ACTIVE filter, including PAST and FAILED_PAYMENTS, takes the else branch and
     * reports the Past variant of an event. For example, a FAILED_PAYMENTS list opening card
     * options tracks PastOptionsShown.
     */
    private fun handleClick(event: ClickDestination) {
        when (event) {
            is ClickDestination.RideClick -> {
                if (filterType == RideRef.ACTIVE) {
                    AnalyticsTracker.track(ActiveLoadErrorShown)
                } else {
                    AnalyticsTracker.track(PastLoadErrorShown)
                }
                // A ride card opens the ride's live status, which leads back to this list.
                findNavigator().navigate(RideStatus(event.value, true))
            }
            is ClickDestination.CardOptions -> {
                if (filterType == RideRef.ACTIVE) {
                    AnalyticsTracker.track(ActiveOptionsShown)
                } else {
                    AnalyticsTracker.track(PastOptionsShown)
                }
                // Opens the sheet with the option set the card carried; the entries are built by
                // addOptionItems.
                showBottomOptions(event.value)
            }
            is ClickDestination.RideSeriesDetails -> {
                // A series card is tracked as EmptyStateShown before the series opens.
                AnalyticsTracker.track(EmptyStateShown)
                findNavigator().navigate(BookingSeries(event.value))
            }
        }
    }

    /**
     * LoadMore only asks the view model for the next page; the event's own fields are not read
     * here.
     */
    private fun handleListEvent(event: BookingListEvent) {
        when (event) {
            // Pull-to-refresh loads the list anew.
            BookingListEvent.Refresh -> viewModel.retry()
            is BookingListEvent.LoadMore -> viewModel.loadNextPage()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Failed-payment lists get their own viewed event here, unlike the action events
        // elsewhere, which only split ACTIVE from everything else; any other section tracks
        // nothing.
        when (filterType) {
            RideRef.ACTIVE -> AnalyticsTracker.track(ActiveBookingsViewed)
            RideRef.PAST -> AnalyticsTracker.track(PastBookingsViewed)
            RideRef.FAILED_PAYMENTS -> AnalyticsTracker.track(FailedPaymentsViewed)
            else -> Unit
        }
        // observe runs before retry, so the subscriptions exist before the load is triggered. Both
        // run on every new view, so coming back to this fragment from the back stack reloads the
        // list.
        viewModel.observe()
        viewModel.retry()
    }

    override fun onDestroyView() {
        // Drops the subscriptions from observe, so the next onViewCreated does not stack a second
        // set of handlers on top of the old ones.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Declared as an extension so the view model's streams read as plain names. Each handler runs
     * for every emission until disposables is cleared.
     */
    private fun BookingListViewModel.observe() {
        // Each booking request is first logged by its product through the app graph, then turned
        // into a ride-creation screen.
        requests.subscribeTo(disposables) { request ->
            logProductView(request.product)
            openBookingRequest(request)
        }
        ratings.subscribeTo(disposables) { showListDialog(UiText.of(AppStringIds.rateRide), it) }
        // The share text is resolved against the current context and trimmed of surrounding
        // whitespace before being shared under the share-ride title.
        shares.subscribeTo(disposables) { shareText(UiText.of(AppStringIds.shareRide), it.resolve(requireContext()).trim()) }
    }

    /**
     * Copies the pickup and dropoff names and coordinates into Places. A null time leaves rideTime
     * null, while a set time becomes a Scheduled ride that carries the request's label.
     */
    private fun openBookingRequest(request: BookingRequest) {
        findNavigator().navigate(RideCreation(
            startPlace = request.pickup.let { Place(it.name, GeoLocation(it.latitude, it.longitude)) },
            destinationPlace = request.dropoff.let { Place(it.name, GeoLocation(it.latitude, it.longitude)) },
            rideTime = request.time?.let { RideTime.Scheduled(it, request.label) },
        ))
    }

    private fun logProductView(product: ApiProduct) {
        // Looks the logger up from the app graph on each call rather than keeping a reference.
        AppGraph.get().productLogger().log(product)
    }

    /**
     * The sheet always ends with a cancel action, whose click handler here only records an
     * analytics event.
     */
    private fun showBottomOptions(options: Set<ListTypeOption>) {
        showBottomOptions {
            addOptionItems(options)
            action {
                text(UiText.fromRes(CommonStrings.cancel))
                onClick {
                    if (filterType == RideRef.ACTIVE) {
                        AnalyticsTracker.track(ActiveToggleSeries)
                    } else {
                        AnalyticsTracker.track(PastToggleSeries)
                    }
                }
            }
        }
    }

    private fun BottomOptionsScope.addOptionItems(
        options: Set<ListTypeOption>,
    ) {
        // Entries are ordered by rank, lowest first. sortedBy is stable, so options with equal
        // rank keep the set's iteration order.
        for (option in options.sortedBy { it.rank() }) {
            this.option {
                when (option) {
                    is ListTypeOption.Ride.CancelRide -> {
                        title(AppStringIds.cancelRide)
                        icon(AppIconIds.cancelRide)
                        onClick {
                            // Cancelling does not act directly here; it opens the ride details
                            // screen for that ride.
                            findNavigator().navigate(RideDetails(option.value))
                        }
                    }
                    is ListTypeOption.Ride.BookAgain -> {
                        title(AppStringIds.filterRide)
                        icon(AppIconIds.filterRide)
                        onClick {
                            if (filterType == RideRef.ACTIVE) {
                                AnalyticsTracker.track(ActiveFilterRide)
                            } else {
                                AnalyticsTracker.track(PastFilterRide)
                            }
                            // The click only reports and delegates the ride value; nothing
                            // navigates from this handler itself.
                            viewModel.bookAgain(option.value)
                        }
                    }
                    is ListTypeOption.Ride.ModifyBooking -> {
                        title(AppStringIds.modifyBooking)
                        icon(AppIconIds.modifyBooking)
                        onClick {
                            if (filterType == RideRef.ACTIVE) {
                                AnalyticsTracker.track(ActiveModifyBooking)
                            } else {
                                AnalyticsTracker.track(PastModifyBooking)
                            }
                            viewModel.modifyBooking(option.value)
                        }
                    }
                    is ListTypeOption.Series.OpenRideSeries -> {
                        title(AppStringIds.openRideSeries)
                        icon(IconResources.ride)
                        onClick {
                            AnalyticsTracker.track(CancelSeriesEvent)
                            // Opens the series action with type RIDE_SERIES; the ViewRide entry
                            // below uses the same action with type RIDE.
                            findNavigator().navigate(NavigateToSeriesAction(RideSeriesType(option.value, RideSeriesType.Type.RIDE_SERIES)))
                        }
                    }
                    is ListTypeOption.Ride.RateRide -> {
                        title(AppStringIds.rateRide)
                        icon(AppIconIds.rateRide)
                        onClick {
                            if (filterType == RideRef.ACTIVE) {
                                AnalyticsTracker.track(ActiveRateRide)
                            } else {
                                AnalyticsTracker.track(PastRateRide)
                            }
                            viewModel.rateRide(option.value)
                        }
                    }
                    is ListTypeOption.Ride.ShareRide -> {
                        title(AppStringIds.shareRide)
                        icon(AppIconIds.shareRide)
                        onClick {
                            if (filterType == RideRef.ACTIVE) {
                                AnalyticsTracker.track(ActiveShareRide)
                            } else {
                                AnalyticsTracker.track(PastShareRide)
                            }
                            viewModel.shareRide(option.value)
                        }
                    }
                    is ListTypeOption.Ride.Invoice -> {
                        title(CommonStrings.invoice)
                        icon(IconResources.invoice)
                        onClick {
                            AnalyticsTracker.track(InvoiceOpened)
                            // An invoice is either a set of action items, handled by
                            // showActionItems, or a direct link opened as an invoice ticket
                            // screen.
                            when (val value = option.value) {
                                is InvoiceAction.ActionItems -> showActionItems(value)
                                is InvoiceAction.InvoiceLink -> findNavigator().navigate(Generic(
                                    FragmentTicket.Invoice(value.value)))
                            }
                        }
                    }
                    is ListTypeOption.Ride.ViewRide -> {
                        title(AppStringIds.viewRide)
                        icon(IconResources.ride)
                        onClick {
                            AnalyticsTracker.track(ViewRideOpened)
                            findNavigator().navigate(NavigateToSeriesAction(RideSeriesType(option.value, RideSeriesType.Type.RIDE)))
                        }
                    }
                    is ListTypeOption.Ride.OpenMap -> {
                        title(AppStringIds.openMap)
                        icon(IconResources.map)
                        onClick {
                            if (filterType == RideRef.ACTIVE) {
                                AnalyticsTracker.track(ActiveOpenMap)
                            } else {
                                AnalyticsTracker.track(PastOpenMap)
                            }
                            // The option value is parsed as a URI and handed to whichever app
                            // handles ACTION_VIEW for it.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(option.value)))
                        }
                    }
                    is ListTypeOption.Ride.OpenLink -> {
                        // Unlike the other entries, the label comes from the option's own text
                        // rather than a string resource, and the URL is kept apart from that text.
                        text(option.text)
                        icon(AppIconIds.openLink)
                        onClick {
                            AnalyticsTracker.track(OpenLinkOpened)
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(option.url)))
                        }
                    }
                }
            }
        }
    }

    private fun showActionItems(value: InvoiceAction.ActionItems) {
        // A single option skips the sheet and is applied at once: options of size 1 go straight to
        // selectActionItem with the title and that option's value.
        if (value.options.size == 1) {
            selectActionItem(
                findNavigator(),
                value.title,
                value.options.first().value,
            )
        } else {
            // Each option gets a sheet entry labelled with its raw label string. Picking one
            // passes the shared title and that option's value on, the same as the single-option
            // path.
            createBottomOptions {
                for (option in value.options) {
                    this.option {
                        text(UiText.fromString(option.label))
                        icon(IconResources.invoice)
                        onClick {
                            selectActionItem(
                                findNavigator(),
                                value.title,
                                option.value,
                            )
                        }
                    }
                }
            }.show()
        }
    }

    companion object {
        /**
         * Must equal the literal key that filterType reads, since that read does not reference
         * this constant.
         */
        private const val RIDE_FILTER_SECTION = "ride_filter_section"

        /**
         * Stores the enum name, for example ACTIVE as the string ACTIVE; filterType turns it back
         * with RideRef.valueOf.
         */
        fun create(rideFilterType: RideRef) = BookingListFragment().apply {
            arguments = Bundle().apply { putString(RIDE_FILTER_SECTION, rideFilterType.name) }
        }
    }
}
