/*
 * Drives a ride status screen by polling one ride every ten seconds once initialize is called, and
 * turns each answer into many Rx subjects the screen subscribes to. Each poll runs refresh, which
 * fetches the ride and hands a success to show. show writes the header, highlight, footer,
 * itinerary, map markers, tracks and camera, and decides on tipping and closing. Screen state goes
 * out through BehaviorSubjects, which replay their latest value to new subscribers, while one-shot
 * signals use PublishSubjects, which reach only current subscribers. The user callbacks read the
 * last ride kept in ride and share flags such as userMovedMap, dialogShown and tippingOffered with
 * show.
 */
package ridestatus

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.RideCancelledEvent
import app.R
import app.analytics.AnalyticsEvent
import app.itinerary.ItineraryHop
import app.service.ApiResult
import app.service.ApiService
import app.service.errorText
import app.sylavo.PassengerOptionEntity
import app.text.UiText
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop.TransportMode
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideResponse.State
import com.dormeria.lib.api.models.ApiStop
import com.dormeria.lib.ride.models.creation.BookingConstraints
import com.google.android.gms.maps.model.LatLng
import footer.FooterState
import geo.GeoLocation
import icons.IconResources
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import java.time.Duration
import java.util.Optional
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import markers.MarkerData
import ticketing.TicketData
import viewmodel.PassengerOptionsViewModel

/**
 * Sent through navigateUp with a text, an optional link and an optional analytics event; for a
 * cancelled ride show fills it with the cancelled text, no link and RideCancelledEvent.
 */
data class NavigateUpData(val text: UiText, val uri: String?, val trackingEvent: AnalyticsEvent?)

/**
 * A vehicle fix for the map; show sets heading from the ride vehicle's heading.
 */
data class VehiclePosition(val latitude: Double, val longitude: Double, val heading: Float?)

/** The live status of one booked ride, polled from the server, as the status screen shows it. */
interface RideStatusViewModel {
    val highlightVisible: Observable<Boolean>
    val highlightSwitch: Observable<Boolean>
    val backButtonVisible: Observable<Boolean>
    val shareVisible: Observable<Boolean>
    val menuVisible: Observable<Boolean>
    val editVisible: Observable<Boolean>
    val progressVisible: Observable<Boolean>
    val fabEnabled: Observable<Boolean>
    val headerText: Observable<UiText>
    val progressText: Observable<UiText>
    val snackbar: Observable<UiText>
    val highlightTexts: Observable<Pair<UiText, UiText>>
    val highlightImage: Observable<Int>
    val footerState: Observable<FooterState>
    val itineraryHops: Observable<List<ItineraryHop>>
    val openRide: Observable<String>
    val ticketInfo: Observable<Triple<String, UiText, Boolean>>
    val ticketOptions: Observable<TicketData>
    /**
     * Gets at most one ticket URL: the one the ride has on its first successful fetch. A ride
     * without a ticket at that point never emits here.
     */
    val ticketAction: Single<String>
    val rideInfo: Observable<String>
    val editPassengers: Observable<Triple<String, List<PassengerOptionEntity>, BookingConstraints>>
    /**
     * Empty when the server answers 404 for the ride, and present with the cancellation text when
     * the ride is cancelled; in both cases polling has been cancelled.
     */
    val navigateUp: Observable<Optional<NavigateUpData>>
    val mapUpdate: Observable<MapUpdate>
    val origin: Observable<Optional<Pair<LatLng, MarkerData>>>
    val destination: Observable<Optional<Pair<LatLng, MarkerData>>>
    val pickup: Observable<Pair<LatLng, MarkerData>>
    val dropoff: Observable<Pair<LatLng, MarkerData>>
    val route: Observable<Pair<LatLng, LatLng>>
    val routeTrack: Observable<Optional<List<LatLng>>>
    val driverTrack: Observable<Optional<List<LatLng>>>
    val walkingTrack: Observable<Optional<List<LatLng>>>
    val myLocation: Observable<LatLng>
    /**
     * The second value is the vehicle's autonomous flag. It is emitted only while the ride is at
     * or past APPROACHING and not COMPLETED, so the last position stays after that.
     */
    val vehicle: Observable<Pair<VehiclePosition, Boolean>>
    val showTipping: Observable<Unit>
    val cancelDialog: Observable<Unit>
    val navigateBack: Observable<Unit>
    val navigateHome: Observable<Unit>
    val navigateHomeAgain: Observable<Unit>
    val finish: Observable<Unit>

    fun onBackClicked()
    fun onShareClicked()
    fun onMenuClicked()
    fun onDialogClosed()
    fun onEditPassengersClicked()
    fun onDetailsClicked()
    fun onDoneClicked()
    fun onMyLocationClicked()
    fun onPickupMarkerClicked()
    fun onDropoffMarkerClicked()
    fun onUserStartedInteractingWithMap()
    fun onTippingDone()
    fun onCalriVikResult(ticketId: String)
    fun onPassengersEdited()
}

/**
 * Implements the status model over ApiService, using application for strings, permission checks
 * and the location service. Nothing is fetched until initialize is called.
 */
class RideStatusViewModelImpl(private val api: ApiService, private val application: Application) : ViewModel(), RideStatusViewModel {
    /**
     * Empty until initialize; used for every fetch and for the ride links sent by openRide and
     * editPassengers.
     */
    private var rideId = ""
    private var fromBookingList = false
    /**
     * The last successful response, null until the first one; show checks for null to recognise
     * its first call.
     */
    private var ride: ApiRideResponse? = null
    private var polling: Job? = null
    /**
     * Once set, by a map gesture or by any center call, polls stop sending FitBounds camera
     * updates for the rest of this view model's life.
     */
    private var userMovedMap = false
    /**
     * Blocks a second cancel dialog until onDialogClosed clears it.
     */
    private var dialogShown = false
    /**
     * Makes showTipping fire at most once per view model.
     */
    private var tippingOffered = false
    /**
     * True when the first fetched ride was already COMPLETED; such a ride is never closed
     * automatically and stays on screen.
     */
    private var endedBeforeOpening = false

    override val highlightVisible = state<Boolean>()
    override val highlightSwitch = state<Boolean>()
    override val backButtonVisible = BehaviorSubject.createDefault(true)
    override val shareVisible = state<Boolean>()
    override val menuVisible = state<Boolean>()
    override val editVisible = state<Boolean>()
    override val progressVisible = BehaviorSubject.createDefault(true)
    /**
     * Checked once at construction, so a permission granted later does not change this value.
     */
    override val fabEnabled = BehaviorSubject.createDefault(hasLocationPermission())
    override val headerText = state<UiText>()
    override val progressText = BehaviorSubject.createDefault(UiText.of(R.string.ride_status_loading))
    override val snackbar = PublishSubject.create<UiText>()
    override val highlightTexts = state<Pair<UiText, UiText>>()
    override val highlightImage = BehaviorSubject.createDefault(IconResources.vehicle)
    override val footerState = state<FooterState>()
    override val itineraryHops = state<List<ItineraryHop>>()
    override val openRide = PublishSubject.create<String>()
    override val ticketInfo = PublishSubject.create<Triple<String, UiText, Boolean>>()
    override val ticketOptions = PublishSubject.create<TicketData>()
    /**
     * A SingleSubject takes one value only; show feeds it only on the first response.
     */
    override val ticketAction = SingleSubject.create<String>()
    override val rideInfo = PublishSubject.create<String>()
    override val editPassengers = PublishSubject.create<Triple<String, List<PassengerOptionEntity>, BookingConstraints>>()
    override val navigateUp = PublishSubject.create<Optional<NavigateUpData>>()
    override val mapUpdate = PublishSubject.create<MapUpdate>()
    override val origin = state<Optional<Pair<LatLng, MarkerData>>>()
    override val destination = state<Optional<Pair<LatLng, MarkerData>>>()
    override val pickup = state<Pair<LatLng, MarkerData>>()
    override val dropoff = state<Pair<LatLng, MarkerData>>()
    override val route = state<Pair<LatLng, LatLng>>()
    override val routeTrack = state<Optional<List<LatLng>>>()
    override val driverTrack = state<Optional<List<LatLng>>>()
    override val walkingTrack = state<Optional<List<LatLng>>>()
    override val myLocation = state<LatLng>()
    override val vehicle = state<Pair<VehiclePosition, Boolean>>()
    override val showTipping = PublishSubject.create<Unit>()
    override val cancelDialog = PublishSubject.create<Unit>()
    override val navigateBack = PublishSubject.create<Unit>()
    override val navigateHome = PublishSubject.create<Unit>()
    override val navigateHomeAgain = PublishSubject.create<Unit>()
    override val finish = PublishSubject.create<Unit>()
    /** The ride's ticket as last shown, so that only a change of it opens it again. */
    private var ticketData: TicketData? = null

    /**
     * A BehaviorSubject with no initial value: subscribers get nothing until show first writes it,
     * and after that they get the latest value.
     */
    private fun <T : Any> state() = BehaviorSubject.create<T>()

    /** Starts following ride [rideId]; later calls keep the first ride. */
    fun initialize(rideId: String, fromBookingList: Boolean): RideStatusViewModel {
        // polling doubles as the started flag, so a second call keeps the first ride and its loop.
        if (polling == null) {
            this.rideId = rideId
            this.fromBookingList = fromBookingList
            // dispatched, not immediate: the screen subscribes to the signals (tipping) first
            polling = viewModelScope.launch(Dispatchers.Main) {
                // Fetches first and then waits. The first refresh runs at once and each later one
                // starts 10 s after the previous one finished, so a slow request widens the gap
                // instead of overlapping.
                while (isActive) {
                    refresh()
                    delay(POLL_INTERVAL_MS)
                }
            }
        }
        return this
    }

    /**
     * Hides the loading indicator after any answer, success or not. A 404 is taken to mean the
     * ride is gone and stops with an empty navigateUp. Any other failure only shows a snackbar,
     * and the loop tries again next round.
     */
    private suspend fun refresh() {
        val result = api.fetchRideStatus(rideId)
        progressVisible.onNext(false)
        when {
            result is ApiResult.Success -> show(result.data)
            result is ApiResult.Error && result.code == 404 -> stop(Optional.empty())
            else -> snackbar.onNext(result.errorText())
        }
    }

    /**
     * Cancels the loop before navigating, so no further poll emits after the screen leaves; with
     * polling still null the cancel does nothing.
     */
    private fun stop(data: Optional<NavigateUpData>) {
        polling?.cancel()
        navigateUp.onNext(data)
    }

    /**
     * Maps one response onto the outputs. Order matters: the first-call checks read this.ride
     * before it is overwritten, and the ticket bookkeeping runs before the cancel check, so it
     * also runs for a cancelled ride.
     */
    private fun show(ride: ApiRideResponse) {
        // the ticket the ride has as its status opens shows once; a later change of it shows as it comes
        if (this.ride == null) ride.ticketUrl?.let(ticketAction::onSuccess)
        // Decided on the first response only; later responses never change it.
        if (this.ride == null) endedBeforeOpening = ride.state == State.COMPLETED
        val tickets = ride.ticketUrl?.let(TicketData::Other) ?: TicketData.None
        // ticketData is null only before the first response, so the first ticket is not sent here
        // because ticketAction carries it. After that, a new value, including a change to None,
        // goes to ticketOptions.
        if (ticketData != null && tickets != ticketData) ticketOptions.onNext(tickets)
        ticketData = tickets
        this.ride = ride
        // A cancelled ride ends the screen with a message and an event; no output below is updated
        // for it.
        if (ride.state == State.CANCELLED) {
            return stop(Optional.of(NavigateUpData(UiText.of(R.string.ride_status_cancelled), null, RideCancelledEvent)))
        }
        val origin = ride.origin.latLng()
        val destination = ride.destination.latLng()
        // Pickup and dropoff fall back to the booked origin and destination when the ride has
        // none.
        val pickup = (ride.pickup ?: ride.origin)
        val dropoff = (ride.dropoff ?: ride.destination)
        val waiting = ride.state == State.ARRIVED
        val onTheWay = ride.state == State.PICKED_UP
        val done = ride.state == State.COMPLETED
        // getValue throws for a state missing from HEADERS; CANCELLED never reaches this line
        // because it returned above. The dropoff name is passed as the format argument.
        headerText.onNext(UiText.of(HEADERS.getValue(ride.state), dropoff.name))
        highlightVisible.onNext(!done)
        highlightSwitch.onNext(!waiting)
        // Example: in PICKED_UP with a dropoff at 14:05, the texts are the arrival line with 14:05
        // and the dropoff name. In any other state they show the pickup time and pickup name.
        highlightTexts.onNext(
            if (onTheWay) UiText.of(R.string.ride_status_arrival, dropoff.time.clockTime()) to UiText.of(dropoff.name)
            else UiText.of(R.string.ride_status_pickup, pickup.time.clockTime()) to UiText.of(pickup.name),
        )
        shareVisible.onNext(!done)
        menuVisible.onNext(ride.cancellable)
        // Compares by the declaration order of State, so editing is offered only in states that
        // come before PICKED_UP.
        editVisible.onNext(ride.state < State.PICKED_UP)
        footerState.onNext(
            when {
                done -> FooterState.DetailsWithDone
                ride.ticketOffered -> FooterState.DetailsWithTicket
                else -> FooterState.Details
            },
        )
        // Only the first offer's hops are shown; no offers or no hops give an empty list.
        itineraryHops.onNext(ride.offers.firstOrNull()?.hops.orEmpty().map(::hopOf))
        // The origin marker is sent only when its position is not exactly the pickup point, and is
        // otherwise empty, so two markers never sit on one spot. The destination marker is checked
        // the same way against the dropoff.
        this.origin.onNext(Optional.ofNullable(MarkerData(origin, IconResources.origin).takeIf { origin != pickup.latLng() }).map { origin to it })
        this.destination.onNext(Optional.ofNullable(MarkerData(destination, IconResources.destination).takeIf { destination != dropoff.latLng() }).map { destination to it })
        this.pickup.onNext(pickup.latLng() to MarkerData(pickup.latLng(), IconResources.pickupIcon))
        this.dropoff.onNext(dropoff.latLng() to MarkerData(dropoff.latLng(), IconResources.dropoffIcon))
        route.onNext(pickup.latLng() to dropoff.latLng())
        // The vehicle is used only from APPROACHING on and not once COMPLETED. Otherwise it is
        // null: the vehicle output is not updated and the camera bounds leave it out.
        val vehicle = ride.vehicle?.takeIf { ride.state >= State.APPROACHING && !done }
        // The pickup-to-dropoff line is drawn only while the passenger is on board.
        routeTrack.onNext(Optional.ofNullable(listOf(pickup.latLng(), dropoff.latLng()).takeIf { onTheWay }))
        // Holds just the vehicle's current point, and only in APPROACHING; in ARRIVED the vehicle
        // is still known but this is empty.
        driverTrack.onNext(Optional.ofNullable(vehicle?.let { listOf(LatLng(it.latitude, it.longitude)) }?.takeIf { ride.state == State.APPROACHING }))
        // The walk that is still ahead: before pickup it runs from the origin to the pickup point,
        // and once on board or done it runs from the dropoff point to the destination. It is never
        // empty, even when the two points coincide.
        walkingTrack.onNext(Optional.ofNullable(if (onTheWay || done) listOf(dropoff.latLng(), destination) else listOf(origin, pickup.latLng())))
        vehicle?.let { this.vehicle.onNext(VehiclePosition(it.latitude, it.longitude, it.heading.toFloat()) to it.autonomous) }
        // Updates the user's dot on each poll when a last known location exists; without
        // permission or a fix nothing is sent.
        lastLocation()?.let(myLocation::onNext)
        // Example: APPROACHING with a vehicle fits the camera to three points (vehicle, pickup,
        // dropoff); without a vehicle it fits only the two stops.
        if (!userMovedMap) {
            mapUpdate.onNext(MapUpdate.FitBounds(listOfNotNull(vehicle?.let { LatLng(it.latitude, it.longitude) }, pickup.latLng(), dropoff.latLng())))
        }
        val tip = ride.tip
        // Tipping is offered when the ride is done and a tip is possible but not yet given.
        // tippingOffered stops later polls from offering it again, even if the user never tips.
        if (done && tip != null && tip.given == null && !tippingOffered) {
            tippingOffered = true
            showTipping.onNext(Unit)
        }
        // the ride has ended while its status was shown, with nothing left to settle: the status closes
        if (done && !endedBeforeOpening && (tip == null || tip.given != null)) {
            polling?.cancel()
            finish.onNext(Unit)
        }
    }

    /**
     * Builds an itinerary row from an offer hop. The duration is whole minutes, truncated, so 9
     * min 59 s becomes 9. Hops that are not walks show the ride's passenger count, or 1 before any
     * ride is known. Tapping a station centers the map on the hop's start, and only DRT hops get a
     * shuttle action, which opens the ride.
     */
    private fun hopOf(hop: Hop) = ItineraryHop(
        fromName = hop.from.name, fromTime = hop.departure.clockTime(), fromLocation = GeoLocation(hop.from.latitude, hop.from.longitude), fromStationId = hop.from.stationId,
        toName = hop.to.name, toTime = hop.arrival.clockTime(), toLocation = GeoLocation(hop.to.latitude, hop.to.longitude), toStationId = hop.to.stationId,
        fromToToDuration = Duration.between(hop.departure, hop.arrival).toMinutes().toInt(),
        transportMode = hop.transportMode,
        transportModeInformation = if (hop.transportMode == TransportMode.WALK) UiText.of(R.string.walk)
            else (ride?.passengers ?: 1).let { UiText.fromPlurals(R.plurals.ride_status_shuttle, it, it) },
        transportIcon = if (hop.transportMode == TransportMode.WALK) IconResources.passengers else IconResources.vehicle,
        transportColor = if (hop.transportMode == TransportMode.WALK) R.color.map_walk else R.color.map_track,
        toStationIconsRes = emptyList(),
        onStationClicked = { center(LatLng(hop.from.latitude, hop.from.longitude)) },
        onShuttleClicked = { openRide.onNext(rideId) }.takeIf { hop.transportMode == TransportMode.DRT },
    )

    /**
     * Goes back to the booking list when the screen was opened from it, and to home otherwise.
     */
    override fun onBackClicked() = (if (fromBookingList) navigateBack else navigateHome).onNext(Unit)

    override fun onShareClicked() {
        val ride = ride ?: return
        val pickup = ride.pickup ?: ride.origin
        val dropoff = ride.dropoff ?: ride.destination
        // Ignored until a ride has loaded. A missing link is passed as an empty string, and trim
        // strips whitespace around the formatted text.
        rideInfo.onNext(application.getString(R.string.ride_status_share, pickup.time.clockTime(), pickup.name, dropoff.name, ride.link.orEmpty()).trim())
    }

    override fun onMenuClicked() {
        // Ignores repeated taps while a cancel dialog is up; the screen must call onDialogClosed
        // before another dialog can open.
        if (dialogShown) return
        dialogShown = true
        cancelDialog.onNext(Unit)
    }

    override fun onDialogClosed() {
        dialogShown = false
    }

    override fun onEditPassengersClicked() {
        // Before the first ride loads this passes empty types and selections; the passenger
        // maximum comes from PassengerOptionsViewModel.
        val types = ride?.product?.passengerTypes.orEmpty()
        editPassengers.onNext(Triple(rideId, ride?.passengerSelections.orEmpty(), BookingConstraints(PassengerOptionsViewModel.MAX_PASSENGERS, types)))
    }

    override fun onDetailsClicked() = openRide.onNext(rideId)

    override fun onDoneClicked() = navigateHomeAgain.onNext(Unit)

    override fun onMyLocationClicked() {
        lastLocation()?.let {
            myLocation.onNext(it)
            center(it)
        }
    }

    override fun onPickupMarkerClicked() {
        pickup.value?.let { center(it.first) }
    }

    override fun onDropoffMarkerClicked() {
        dropoff.value?.let { center(it.first) }
    }

    override fun onUserStartedInteractingWithMap() {
        userMovedMap = true
    }

    override fun onTippingDone() {
        // Fetches once, outside the poll loop, so the tip state is read again at once; this fetch
        // can close the screen if the tip is now given.
        viewModelScope.launch { refresh() }
    }

    /** Shows the ticket bought in the shop, once the shop has closed. */
    override fun onCalriVikResult(ticketId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // A non-numeric id or a failed fetch ends quietly, with no snackbar and no ticket
            // shown.
            val voucher = (api.fetchTicketingVoucherById(ticketId.toIntOrNull() ?: return@launch) as? ApiResult.Success)?.data ?: return@launch
            // Recording the voucher as the current ticket makes the next poll compare the ride's
            // ticket against it.
            ticketData = TicketData.Other(voucher.ticketUrl)
            ticketInfo.onNext(Triple(voucher.ticketUrl, UiText.of(R.string.ride_status_ticket), true))
        }
    }

    override fun onPassengersEdited() {
        viewModelScope.launch { refresh() }
    }

    /**
     * Every centering also sets userMovedMap, so after a marker or location tap, polls no longer
     * refit the camera.
     */
    private fun center(point: LatLng) {
        userMovedMap = true
        mapUpdate.onNext(MapUpdate.Center(point))
    }

    /**
     * Either fine or coarse permission is enough.
     */
    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @Suppress("MissingPermission")
    private fun lastLocation(): LatLng? {
        // Returns null without permission, which is why the MissingPermission lint warning is
        // suppressed on this method.
        if (!hasLocationPermission()) return null
        val manager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes the newest cached fix by time across all enabled providers, or null when none has
        // one; no new fix is requested.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { LatLng(it.latitude, it.longitude) }
    }

    private fun ApiStop.latLng() = LatLng(latitude, longitude)

    private companion object {
        // Ten seconds between the end of one fetch and the start of the next.
        const val POLL_INTERVAL_MS = 10_000L
        // CANCELLED has no entry because show stops before reading this map; OFFERED and BOOKED
        // share one text.
        val HEADERS = mapOf(
            State.OFFERED to R.string.ride_status_booked,
            State.BOOKED to R.string.ride_status_booked,
            State.APPROACHING to R.string.ride_status_approaching,
            State.ARRIVED to R.string.ride_status_arrived,
            State.PICKED_UP to R.string.ride_status_picked_up,
            State.COMPLETED to R.string.ride_status_completed,
        )
    }
}
