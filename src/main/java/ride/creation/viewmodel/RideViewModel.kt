/*
 * Holds one ride draft in Rx subjects and moves it through an ordered set of steps kept as a stack
 * in steps, whose last entry is the step on screen. The child view models get this instance and
 * read its subjects; the lazy ones are built only on first use. proceed marks steps confirmed and
 * picks the next needed, unconfirmed step by enum order, while open, returnTo and back push or pop
 * the stack. Server calls go through launchApi, which runs them in viewModelScope and turns
 * failures into sheet messages.
 */
package ride.creation.viewmodel

import androidx.annotation.ColorRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.booking.sheet.BookingSheetViewModel
import app.location.LocationData
import app.location.LocationType
import app.location.Place
import app.map.viewmodel.MapControlsViewModel
import app.map.viewmodel.MapViewModel
import app.map.viewmodel.SheetContentViewModel
import app.map.viewmodel.SheetViewModel
import app.map.viewport.MapViewport
import app.navigation.AppNavigationConfig
import app.places.Station
import app.ride.type.ProductViewModel
import app.service.ApiResult
import app.service.ApiService
import app.service.messageOf
import app.strings.CommonStrings
import app.sylavo.PassengerOptionEntity
import app.text.UiText
import booking.RideTime
import com.dormeria.feature.ride.creation.R
import com.dormeria.feature.ride.creation.StartData
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiRideInquiryRequest
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiStationsRequest
import com.dormeria.lib.api.models.ApiStop
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.launch
import model.Product
import model.Products
import viewmodel.PassengerOptionsViewModel
import viewmodel.PrebookingViewModel
import viewmodel.ProductSelectionViewModel
import viewmodel.RideOffersViewModel
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale
import java.util.Optional

/**
 * One ride draft and the steps that fill it in, each shown as a sheet over the map. A step that is
 * confirmed is skipped on the way forward, so a step opened again from a later one returns there.
 */
class RideViewModel(start: StartData) : ViewModel() {
    /**
     * Declaration order matters: proceed picks the next step by enum comparison, so moving a
     * constant changes the forward path.
     */
    enum class Step { PRODUCT, DEPARTURE, ARRIVAL, STATIONS, RIDE_TYPE, PREBOOKING, OPTIONS, OFFERS, BOOKING }

    data class SearchArgs(val lounge: LocationType, val locationName: String?)

    internal val api: ApiService get() = AppNavigationConfig.instance.apiService
    internal val disposables = CompositeDisposable()

    /** Opened for given places or a ride rather than as the home screen: leaving the first step closes it. */
    internal val pushed = start != StartData()
    /**
     * Steps that proceed skips on the way forward; cleared by reset, and PREBOOKING is removed
     * again whenever RIDE_TYPE is confirmed.
     */
    private val confirmed = mutableSetOf<Step>()
    /**
     * Starts at DEPARTURE; currentStep and step read the last entry, so the list must not become
     * empty.
     */
    internal val steps = BehaviorSubject.createDefault(listOf(Step.DEPARTURE))
    /**
     * Emits only when the top step changes, so pushing a step equal to the current top, e.g.
     * open(DEPARTURE) on DEPARTURE, emits nothing.
     */
    val step: Observable<Step> = steps.map { it.last() }.distinctUntilChanged()
    internal val currentStep get() = steps.value!!.last()

    /**
     * Optional.empty means no point chosen yet; arrival below falls back to start.destination when
     * destinationPlace is null.
     */
    internal val departure = BehaviorSubject.createDefault(Optional.ofNullable(start.startPlace?.toStation()))
    internal val arrival = BehaviorSubject.createDefault(Optional.ofNullable((start.destinationPlace ?: start.destination)?.toStation()))
    internal val allStations = BehaviorSubject.createDefault(emptyList<Station>())
    internal val outsideArea = BehaviorSubject.createDefault(false)
    internal val viewport = PublishSubject.create<MapViewport>()

    /** Empty until chosen; then whether the ride is booked for later. */
    internal val later = BehaviorSubject.createDefault(Optional.empty<Boolean>())
    /**
     * Defaults to one hour ahead with seconds and nanos dropped, e.g. 10:17:42 becomes 11:17:00.
     */
    internal val time = BehaviorSubject.createDefault(ZonedDateTime.now().plusHours(1).withSecond(0).withNano(0))
    internal val timeIsArrival = BehaviorSubject.createDefault(false)
    internal val seriesDates = BehaviorSubject.createDefault(emptyList<Long>())
    internal val passengers = BehaviorSubject.createDefault(emptyList<PassengerOptionEntity>())
    internal val rideOptions = mutableMapOf<String, Any>()
    internal val ride = BehaviorSubject.createDefault(Optional.empty<ApiRideResponse>())
    internal val offer = BehaviorSubject.createDefault(Optional.empty<ApiOfferedSolution>())

    /**
     * Created during construction with this object; per Kotlin's initialization order, only the
     * properties declared above are set when these constructors run.
     */
    val sheetViewModel = SheetViewModel(this)
    val mapViewModel = MapViewModel(this)
    val controlsViewModel = MapControlsViewModel(this)
    val contentViewModel = SheetContentViewModel(this)
    internal val productSelection by lazy { ProductSelectionViewModel(this) }
    internal val rideType by lazy { ProductViewModel(this) }
    internal val prebooking by lazy { PrebookingViewModel(this) }
    internal val options by lazy { PassengerOptionsViewModel(this) }
    internal val offers by lazy { RideOffersViewModel(this) }
    internal val booking by lazy { BookingSheetViewModel(this) }

    // The location field of the departure and arrival steps, and the station picker
    private fun side(step: Step) = if (step == Step.ARRIVAL) arrival else departure

    /**
     * Follows the place of the side that the step edits: its title when set, otherwise the arrival
     * or departure hint; switchMap drops the old side's subscription when the step changes.
     */
    val title: Observable<UiText> = step.switchMap { s ->
        side(s).map { place -> place.map { UiText.of(it.title) }.orElse(UiText.of(if (s == Step.ARRIVAL) R.string.arrival_hint else R.string.departure_hint)) }
    }
    val isConfirmEnabled: Observable<Boolean> = Observable.just(true)

    @ColorRes
    val textColor: Observable<Int> = step.switchMap { s -> side(s).map { if (it.isPresent) R.color.on_surface else R.color.on_surface_secondary } }
    /**
     * Enabled when there is a step below to go back to, or when pushed, where back closes the
     * screen.
     */
    val isButtonEnabled: Observable<Boolean> = steps.map { it.size > 1 || pushed }
    val searchArgs = PublishSubject.create<SearchArgs>()
    /** The stations nearest the departure first, as the station step is entered. */
    val stations: Observable<List<Station>> = step.filter { it == Step.STATIONS }.map {
        // Reads the subjects' current values once as STATIONS becomes the top step, so a later
        // departure change does not re-sort; without a departure the list keeps its fetched order.
        departure.value!!.map { from -> allStations.value!!.sortedBy { distance(it, from) } }.orElse(allStations.value!!)
    }

    init {
        launchApi({ fetchAccountSettings() }) { settings ->
            val products = settings.products.map { Product(it.id, it.name, it.stationBased, it.rideTypes, it.passengerTypes) }
            Products.available.onNext(products)
            // Picks the first product only if none is current yet, so an earlier choice survives;
            // an empty list leaves current unset.
            if (!Products.current.value!!.isPresent) products.firstOrNull()?.let { Products.current.onNext(Optional.of(it)) }
        }
        launchApi({ fetchStations(ApiStationsRequest()) }) { list ->
            allStations.onNext(list.map { Station(it.name, it.address.street, LocationData.Location(it.latitude, it.longitude, it.id)) })
        }
        // a product picked in the drawer is confirmed in the product step
        disposables.add(Products.picked.filter { it.isPresent && it != Products.current.value && currentStep != Step.PRODUCT }.subscribe { open(Step.PRODUCT) })
        // A ride id takes priority; with both places known, departure and arrival count as
        // confirmed and the stack starts at RIDE_TYPE; otherwise it stays at DEPARTURE.
        when {
            start.rideId != null -> openSolution(start.rideId, start.solutionId)
            departure.value!!.isPresent && arrival.value!!.isPresent -> {
                confirmed += listOf(Step.DEPARTURE, Step.ARRIVAL)
                steps.onNext(listOf(Step.RIDE_TYPE))
                // a booked ride's time: later, at that time
                (start.rideTime as? RideTime.Scheduled)?.let {
                    later.onNext(Optional.of(true))
                    time.onNext(it.time.atZone(ZoneId.systemDefault()))
                    confirmed += Step.RIDE_TYPE
                    // With RIDE_TYPE confirmed and later set to true, the stack becomes
                    // [RIDE_TYPE, PREBOOKING].
                    open(Step.PREBOOKING)
                }
            }
        }
    }

    private fun openSolution(rideId: String, solutionId: String?) {
        // The stack switches to BOOKING before the fetch; places, ride and offer are filled only
        // on success.
        steps.onNext(listOf(Step.BOOKING))
        launchApi({ fetchRideStatus(rideId) }) { found ->
            departure.onNext(Optional.of(found.origin.toStation()))
            arrival.onNext(Optional.of(found.destination.toStation()))
            ride.onNext(Optional.of(found))
            // Falls back to the first offer when solutionId is null or matches none; empty if the
            // ride has no offers.
            offer.onNext(Optional.ofNullable(found.offers.find { it.id == solutionId } ?: found.offers.firstOrNull()))
        }
    }

    fun selectStation(station: Station) {
        // Writes arrival only while the top step is ARRIVAL and departure for any other step,
        // STATIONS included, then centres the camera there at zoom 15.
        side(currentStep).onNext(Optional.of(station))
        viewport.onNext(MapViewport.Camera(station.location.latitude, station.location.longitude, 15f))
    }

    fun onClose() = back()

    fun openSearch() {
        val lounge = if (currentStep == Step.ARRIVAL) LocationType.Arrival else LocationType.Departure
        // The field starts from the chosen place's title, or null when nothing is chosen.
        searchArgs.onNext(SearchArgs(lounge, side(currentStep).value!!.orElse(null)?.title))
    }

    /** Sets the point of the departure or arrival step from the map, unless it is already there. */
    internal fun setPointFromMap(latitude: Double, longitude: Double) {
        if (currentStep != Step.DEPARTURE && currentStep != Step.ARRIVAL) return
        val side = side(currentStep)
        val current = side.value!!.orElse(null)?.location
        // Ignores points within 1e-5 degrees on both axes, e.g. 52.520001 against 52.520008, so a
        // repeated map event does not re-query the server.
        if (current != null && Math.abs(current.latitude - latitude) < 1e-5 && Math.abs(current.longitude - longitude) < 1e-5) return
        // Locale.US keeps a dot as decimal separator, e.g. 52.52000, 13.40500.
        val title = String.format(Locale.US, "%.5f, %.5f", latitude, longitude)
        side.onNext(Optional.of(Station(title, "", LocationData.Location(latitude, longitude))))
        // No inquiry without a departure; arrival and product id may go as null.
        val departureStop = departure.value!!.orElse(null)?.stop() ?: return
        val request = ApiRideInquiryRequest(departureStop, arrival.value!!.orElse(null)?.stop(), Products.current.value!!.orElse(null)?.id)
        launchApi({ inquireRide(request) }) {
            // currentStep is read when the reply arrives, so if the step changed meanwhile the
            // flag follows the new step.
            outsideArea.onNext(if (currentStep == Step.ARRIVAL) !it.destinationInServiceArea else !it.originInServiceArea)
        }
    }

    /** Confirms the current step and goes to the next one not yet confirmed; back down the stack if it is there. */
    internal fun proceed() {
        val stack = steps.value!!
        val current = stack.last()
        // Leaving PRODUCT is not a confirmation: it pops back to the step below, or resets to
        // DEPARTURE when PRODUCT was alone.
        if (current == Step.PRODUCT) {
            steps.onNext(if (stack.size > 1) stack.dropLast(1) else listOf(Step.DEPARTURE))
            return
        }
        confirmed += current
        // Confirming RIDE_TYPE unconfirms PREBOOKING, so the time is asked again whenever later is
        // true.
        if (current == Step.RIDE_TYPE) confirmed -= Step.PREBOOKING
        // Such a step must exist, or first throws. E.g. from DEPARTURE with ARRIVAL confirmed and
        // a non-station product, next is RIDE_TYPE.
        val next = Step.entries.first { it > current && isNeeded(it) && it !in confirmed }
        val index = stack.indexOf(next)
        // Pops back when next is already stacked, otherwise pushes: stack [RIDE_TYPE, DEPARTURE]
        // with ARRIVAL confirmed and no stations needed gives next RIDE_TYPE at index 0, so the
        // stack becomes [RIDE_TYPE].
        steps.onNext(if (index >= 0) stack.take(index + 1) else stack + next)
    }

    private fun isNeeded(step: Step) = when (step) {
        // With no current product, STATIONS is skipped.
        Step.STATIONS -> Products.current.value!!.orElse(null)?.stationBased == true
        // An unchosen later counts as false, so PREBOOKING is skipped.
        Step.PREBOOKING -> later.value!!.orElse(false)
        else -> true
    }

    /** Opens a step again on top of the current one. */
    internal fun open(step: Step) = steps.onNext(steps.value!! + step)

    /** Back down the stack to [step]. */
    internal fun returnTo(step: Step) {
        val stack = steps.value!!
        // Precondition: step is in the stack; otherwise indexOf gives -1 and take(0) leaves it
        // empty.
        steps.onNext(stack.take(stack.indexOf(step) + 1))
    }

    internal fun back() {
        val stack = steps.value!!
        when {
            // With one step left, a pushed screen closes and the home screen leaves through
            // sheetViewModel.
            stack.size > 1 -> steps.onNext(stack.dropLast(1))
            pushed -> sheetViewModel.close()
            else -> sheetViewModel.leave()
        }
    }

    /** After a booking: a new draft from the same departure. */
    internal fun reset() {
        // Departure, time, passengers and rideOptions are kept.
        confirmed.clear()
        arrival.onNext(Optional.empty())
        later.onNext(Optional.empty())
        seriesDates.onNext(emptyList())
        ride.onNext(Optional.empty())
        offer.onNext(Optional.empty())
        steps.onNext(listOf(Step.DEPARTURE))
    }

    override fun onCleared() {
        // Disposes the Products.picked subscription added in init.
        disposables.clear()
        super.onCleared()
    }

    internal fun message(text: UiText) = sheetViewModel.showMessage(text)

    /** Runs a server call; its errors are shown as a message. */
    internal fun <T> launchApi(call: suspend ApiService.() -> ApiResult<T>, onError: () -> Unit = {}, onSuccess: (T) -> Unit) =
        viewModelScope.launch {
            // ApiResult.Error shows the server's message or a generic text; any other result
            // counts as a network failure. onError runs before the message in both cases.
            when (val result = api.call()) {
                is ApiResult.Success -> onSuccess(result.data)
                is ApiResult.Error -> {
                    onError()
                    message(result.messageOf()?.let(UiText::of) ?: UiText.of(CommonStrings.errorGeneric))
                }
                else -> {
                    onError()
                    message(UiText.of(CommonStrings.ERROR_NETWORK))
                }
            }
        }
}

/**
 * Carries location.stationId into the stop sent with ride inquiries.
 */
internal fun Station.stop() = ApiStop(location.latitude, location.longitude, title, stationId = location.stationId)

/**
 * An unnamed stop gets a coordinate title in the same format as setPointFromMap.
 */
internal fun ApiStop.toStation() = Station(name.ifEmpty { String.format(Locale.US, "%.5f, %.5f", latitude, longitude) }, "", LocationData.Location(latitude, longitude, stationId))

internal fun Place.toStation() = Station(name, "", LocationData.Location(location.latitude, location.longitude))

/**
 * Euclidean distance in degrees, used only to order stations, not as a length in metres.
 */
private fun distance(a: Station, b: Station) =
    Math.hypot(a.location.latitude - b.location.latitude, a.location.longitude - b.location.longitude)
