/*
 * Drives the booking sheet: turns RideViewModel's Rx subjects into the sheet's streams and runs
 * the booking on the ride's coroutine scope. onSheetOpened either emits a RideSelection for the
 * terms step or calls onRideSelectionAccepted, which fetches saved cards and shows the payment
 * reminder or books at once; the answer reaches onPaymentReminder and then book. book buys the
 * ride and any series rides, then saves the series or fetches the ride's status, and finished may
 * ask about a ticket, answered in onTicketReminder. host, method and bookedRideId carry state
 * between these steps, so onSheetOpened must come first.
 */
package app.booking.sheet

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.analytics.BookingChangePassengers
import app.analytics.BookingChangeTime
import app.analytics.PaymentReminderConfirmed
import app.analytics.PaymentReminderRejected
import app.analytics.TicketReminderAccepted
import app.analytics.TicketReminderRejected
import app.itinerary.ItineraryHop
import app.map.viewport.MapViewport
import app.payment.PurchaseBookingContract
import app.paymentdata.toPaymentMethod
import app.ride.options.RideOptions
import app.text.UiText
import com.dormeria.feature.ride.creation.DialogContent
import com.dormeria.feature.ride.creation.R
import com.dormeria.feature.ride.creation.ReminderAction
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop.TransportMode
import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideSeriesRequest
import destination.BookingSeries
import destination.RideStatus
import destination.TicketShop
import geo.GeoLocation
import icons.IconResources
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import payment.event.BookingUiState
import result.Result
import ride.creation.viewmodel.RideViewModel
import ride.creation.viewmodel.RideViewModel.Step
import solmelor.SolmeLorItem
import viewmodel.PassengerOptionsViewModel
import viewmodel.RideOffersViewModel.Companion.formatMoney
import viewmodel.RideOffersViewModel.Companion.formatTime
import viewmodel.arrival
import java.lang.ref.WeakReference
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale
import java.util.Optional
import java.util.UUID

/** The product chosen for booking, with whether its terms are shown and its e-ticket consent. */
data class RideSelection(val selectedId: String, val selectedRideType: UiText, val rideTypeTosShown: Boolean, val eticketMessage: String?)

/**
 * The booking step: the chosen offer with its itinerary, booked by holding the book button. With
 * a saved payment method the user is asked whether to pay with it; a booked ride that offers a
 * ticket asks whether to buy one. A series books the same ride on each chosen date.
 */
class BookingSheetViewModel internal constructor(private val ride: RideViewModel) {
    /**
     * Starts false and is true only while book's purchases run; it feeds the hold button, the
     * progress and the cancel button.
     */
    private val loading = BehaviorSubject.createDefault(false)
    /**
     * Publish subjects hand a value only to those subscribed when it is emitted; nothing is
     * replayed to a late subscriber.
     */
    private val options = PublishSubject.create<List<SolmeLorItem>>()
    private val announcements = PublishSubject.create<Int>()
    /**
     * Held weakly so this object does not keep a closed sheet alive; book stops quietly once the
     * fragment is gone.
     */
    private var host: WeakReference<Fragment>? = null
    /**
     * The saved method offered in the reminder, kept until the user answers it.
     */
    private var method: ApiPaymentMethodResponse? = null
    /**
     * Set in finished; until then onTicketReminder does nothing.
     */
    private var bookedRideId: String? = null
    private var job: Job? = null

    private val uiStateStream: Observable<BookingUiState> = Observable.combineLatest(ride.offer, ride.seriesDates, ride.departure, ride.arrival) { offer, dates, from, to ->
        if (!offer.isPresent) return@combineLatest BookingUiState.Idle
        // The first hop's departure and the offer's arrival, joined by an en dash.
        val title = UiText.of("${formatTime(offer.get().hops.first().departure)} – ${formatTime(offer.get().arrival())}")
        // A missing departure or arrival title becomes an empty string in the subtitle.
        val details = UiText.of(R.string.connections_subtitle, from.map { it.title }.orElse(""), to.map { it.title }.orElse(""))
        if (dates.isEmpty()) {
            BookingUiState.Ride(title, UiText.of(formatMoney(offer.get().price)), details)
        } else {
            // A series shows weekday names instead of a price, deduplicated in date order: dates
            // on two Mondays and a Wednesday give "Mon, Wed" in an English locale.
            BookingUiState.RideSeries(title, details, dates.map { weekday(it) }.distinct().joinToString())
        }
    }

    fun uiState() = uiStateStream

    /**
     * No offer gives an empty itinerary.
     */
    private val itemsStream: Observable<List<ItineraryHop>> = ride.offer.map { offer -> offer.map { it.hops.map(::hopOf) }.orElse(emptyList()) }

    fun items() = itemsStream

    /**
     * An empty or false later means an immediate ride; otherwise the chosen time is shown as a
     * medium date with a short time.
     */
    private val rideTypeTextStream: Observable<UiText> = Observable.combineLatest(ride.later, ride.time) { later, time ->
        if (later.orElse(false)) UiText.of(time.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT))) else UiText.of(R.string.ride_now)
    }

    fun rideTypeText() = rideTypeTextStream

    private val previousRideTypeTextStream: Observable<UiText> = ride.passengers.map(PassengerOptionsViewModel::passengersText)

    fun previousRideTypeText() = previousRideTypeTextStream

    fun isLoading(): Observable<Boolean> = loading

    /** The chosen product's name, when it has terms to accept. */
    private val legalTextFragmentStream: Observable<Optional<String>> = ride.ride.map { it.map { created -> created.product?.takeIf { p -> p.termsUrl != null }?.name } }

    fun legalTextFragment() = legalTextFragmentStream

    /**
     * Optional.map turns a null result into empty, so no ride, no product or no terms link all
     * give an empty Optional, here and in legalTextFragmentStream.
     */
    private val tosUrlStream: Observable<Optional<String>> = ride.ride.map { it.map { created -> created.product?.termsUrl } }

    fun tosUrl() = tosUrlStream

    private val selections = PublishSubject.create<RideSelection>()

    /** A product that asks for its terms or an e-ticket consent: the step before booking it. */
    fun rideSelection(): Observable<RideSelection> = selections

    /** The book button is held for 2 s. */
    private val rideOptionsStream: Observable<RideOptions> = Observable.combineLatest(ride.offer, loading) { offer, busy ->
        if (offer.isPresent && !busy) RideOptions.Timed(1, 1, 2) else RideOptions.EmptyRideOptions
    }

    /**
     * Switches to EmptyRideOptions when there is no offer or a booking is in progress.
     */
    fun rideOptions() = rideOptionsStream

    /** What can still be changed before booking. */
    fun onLearnMoreClicked() = options.onNext(listOf(
        SolmeLorItem(UiText.of(R.string.change_time), {
            // Both items set OPTIONS as the step to return to before opening their own step.
            ride.returnTo(Step.OPTIONS)
            ride.open(Step.RIDE_TYPE)
        }, BookingChangeTime),
        SolmeLorItem(UiText.of(R.string.change_passengers), {
            ride.returnTo(Step.OPTIONS)
            ride.options.selectPassengers()
        }, BookingChangePassengers),
    ))

    fun callableOptions(): Observable<List<SolmeLorItem>> = options

    /** The book button was held: the product's terms and e-ticket consent first, if it has them. */
    fun onSheetOpened(fragment: Fragment) {
        // book reads this fragment later; a newer call replaces it.
        host = WeakReference(fragment)
        // ride.ride must have emitted, or the !! throws.
        val product = ride.ride.value!!.orElse(null)?.product
        if (product != null && (product.termsUrl != null || product.eTicketConsent != null)) {
            // Booking waits here; nothing more happens until onRideSelectionAccepted is called.
            return selections.onNext(RideSelection(product.id, UiText.of(product.name), product.termsUrl != null, product.eTicketConsent))
        }
        onRideSelectionAccepted()
    }

    /** Book, asking first whether to pay with the saved method. */
    fun onRideSelectionAccepted() {
        // Only the first saved method is offered; with none, booking starts without asking.
        ride.launchApi({ fetchSavedCards() }) { methods ->
            method = methods.firstOrNull()
            val saved = method ?: return@launchApi book(null)
            ride.sheetViewModel.showDialog(DialogContent.TextContent(
                UiText.of(R.string.payment_reminder_title),
                UiText.of(R.string.payment_reminder_message, saved.label),
                DialogContent.Button(UiText.of(R.string.pay_with_method), ReminderAction.CONFIRM_PAYMENT_METHOD_REMINDER, PaymentReminderConfirmed),
                DialogContent.Button(UiText.of(R.string.book_without_payment), ReminderAction.REJECT_PAYMENT_METHOD_REMINDER, PaymentReminderRejected),
            ))
        }
    }

    /**
     * Rejecting books with no payment method even when one was saved.
     */
    fun onPaymentReminder(confirmed: Boolean) = book(if (confirmed) method else null)

    /** Buy a ticket for the booked ride, or go straight to it. */
    fun onTicketReminder(accepted: Boolean) {
        val rideId = bookedRideId ?: return
        ride.sheetViewModel.navigate(if (accepted) TicketShop(rideId) else RideStatus(rideId))
    }

    fun progressVisible(): Observable<Boolean> = loading

    fun progressText(): Observable<UiText> = Observable.just(UiText.of(R.string.booking_in_progress))

    fun cancelVisible(): Observable<Boolean> = loading

    /** How many rides of a series are booked so far. */
    fun progressAnnouncements(): Observable<Int> = announcements

    fun onCancelClicked() {
        // Cancelling stops the coroutine at its next suspension point; rides bought before that
        // stay bought.
        job?.cancel()
        loading.onNext(false)
    }

    private fun book(paymentMethod: ApiPaymentMethodResponse?) {
        // A missing host, ride or offer ends the call before loading starts.
        val fragment = host?.get() ?: return
        val created = ride.ride.value!!.orElse(null) ?: return
        val offer = ride.offer.value!!.orElse(null) ?: return
        loading.onNext(true)
        job = ride.viewModelScope.launch {
            val booked = mutableListOf<String>()
            // The list is built before the loop, so every series ride is created through the API
            // before the first purchase; the created ride always comes first.
            for (draft in listOf(created) + seriesRides(created, offer)) {
                // A series ride takes the offer with as many hops as the chosen one, else its
                // first: with a two-hop choice and offers of one and two hops, the second.
                val choice = if (draft === created) offer else draft.offers.find { it.hops.size == offer.hops.size } ?: draft.offers.first()
                val result = PurchaseBookingContract.instance.purchase(fragment, draft.id, choice.id, draft.passengers, paymentMethod?.toPaymentMethod())
                // A failed purchase stops the rest; rides bought before it are kept and handled
                // below as usual.
                if (result is Result.Failure) {
                    ride.message(result.error.message())
                    break
                }
                booked += draft.id
                // Counts are announced from the second ride on: three rides give 2, then 3; a
                // single ride gives none.
                if (booked.size > 1) announcements.onNext(booked.size)
            }
            loading.onNext(false)
            // Two or more bookings form a series under a new random id; reset runs right after
            // starting that update, not in its callback.
            if (booked.size > 1) {
                val seriesId = UUID.randomUUID().toString()
                ride.launchApi({ updateRideSeries(seriesId, ApiRideSeriesRequest(booked)) }) { ride.sheetViewModel.navigate(BookingSeries(it.id)) }
                ride.reset()
            } else if (booked.isNotEmpty()) {
                // Exactly one booking is always the created ride, since it is bought first.
                ride.launchApi({ fetchRideStatus(created.id) }) { finished(it) }
            }
        }
    }

    /** The same ride on each other date of the series, at the same time of day. */
    private suspend fun seriesRides(created: ApiRideResponse, offer: ApiOfferedSolution): List<ApiRideResponse> {
        // The first departure in the device's zone; each series date keeps this local time of day
        // through with(date).
        val start = offer.hops.first().departure.atZone(ZoneId.systemDefault())
        return ride.seriesDates.value!!.mapNotNull { day ->
            val date = Instant.ofEpochMilli(day).atZone(java.time.ZoneOffset.UTC).toLocalDate()
            // The start date is skipped because that ride is already created; a date whose ride
            // can't be created is dropped silently.
            if (date == start.toLocalDate()) return@mapNotNull null
            val request = com.dormeria.lib.api.models.ApiRideRequest(created.origin, created.destination, created.product?.id, created.passengers, start.with(date).toInstant())
            (ride.api.createRide(request) as? app.service.ApiResult.Success)?.data
        }
    }

    private fun finished(booked: ApiRideResponse) {
        bookedRideId = booked.id
        // A ticket on offer asks first; otherwise go straight to the ride's status.
        if (booked.ticketOffered) {
            ride.sheetViewModel.showDialog(DialogContent.TextContent(
                UiText.of(R.string.ticket_reminder_title),
                UiText.of(R.string.ticket_reminder_message),
                DialogContent.Button(UiText.of(R.string.buy_ticket), ReminderAction.ACCEPT_TICKET_REMINDER, TicketReminderAccepted),
                DialogContent.Button(UiText.of(R.string.no_ticket), ReminderAction.REJECT_TICKET_REMINDER, TicketReminderRejected),
            ))
        } else {
            ride.sheetViewModel.navigate(RideStatus(booked.id))
        }
        ride.reset()
    }

    private fun hopOf(hop: ApiOfferedSolution.Hop): ItineraryHop {
        val walk = hop.transportMode == TransportMode.WALK
        // The duration is whole minutes, truncated, so a hop of 14 min 50 s counts as 14; a
        // station tap moves the camera to the station with that id at zoom 16, and an unknown id
        // does nothing.
        return ItineraryHop(
            fromName = hop.from.name, fromTime = formatTime(hop.departure), fromLocation = GeoLocation(hop.from.latitude, hop.from.longitude), fromStationId = hop.from.stationId,
            toName = hop.to.name, toTime = formatTime(hop.arrival), toLocation = GeoLocation(hop.to.latitude, hop.to.longitude), toStationId = hop.to.stationId,
            fromToToDuration = Duration.between(hop.departure, hop.arrival).toMinutes().toInt(),
            transportMode = hop.transportMode,
            transportModeInformation = UiText.of(if (walk) R.string.walk else R.string.shuttle),
            transportIcon = if (walk) IconResources.passengers else IconResources.vehicle,
            transportColor = if (walk) app.design.R.color.map_walk else app.design.R.color.map_track,
            toStationIconsRes = emptyList(),
            onStationClicked = { id -> ride.allStations.value!!.find { it.location.stationId == id }?.let { ride.viewport.onNext(MapViewport.Camera(it.location.latitude, it.location.longitude, 16f)) } },
        )
    }

    /**
     * Read in UTC, like the series dates in seriesRides, so both agree on a day's weekday.
     */
    private fun weekday(day: Long) = Instant.ofEpochMilli(day).atZone(java.time.ZoneOffset.UTC).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
}
