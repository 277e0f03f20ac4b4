/*
 * Creates a ride on the server whenever the draft reaches the offers step, then exposes its offers
 * as display models and status streams. `search` reads stops, product, passenger count and, for a
 * later ride, the time, and sends them through `ride.launchApi`. For an arrival time, it resends
 * once, shifted by how far the first offer's arrival misses the asked time. Every result lands in
 * `ride.ride`, from which all offer streams are derived. `loading` drives the progress text, and
 * `events` carries analytics. Selecting an offer stores it and proceeds, while cancelling asks the
 * server to cancel and steps back.
 */
package viewmodel

import app.analytics.AnalyticsEvent
import app.analytics.RideOffersShown
import app.analytics.RideOfferSelected
import app.text.UiText
import com.dormeria.feature.ride.creation.R
import com.dormeria.lib.api.models.ApiCancellationRequest
import com.dormeria.lib.api.models.ApiMoney
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop.TransportMode
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiRideResponse
import icons.IconResources
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import model.Products
import offer.Offer
import ride.creation.viewmodel.RideViewModel
import ride.creation.viewmodel.RideViewModel.Step
import ride.creation.viewmodel.stop
import java.text.NumberFormat
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Currency
import java.util.Optional

/**
 * The offers step: creates a ride from the draft on the server and lists the offers it comes with.
 * For a time of arrival, the ride is asked again as much earlier as its first offer arrives late.
 */
class RideOffersViewModel internal constructor(private val ride: RideViewModel) {
    /**
     * Starts false, so the progress text asks to choose an offer until a search begins.
     */
    private val loading = BehaviorSubject.createDefault(false)
    private val events = PublishSubject.create<AnalyticsEvent>()

    init {
        // Every emission of the OFFERS step starts a new search. The subscription lives as long as
        // the ride's disposables.
        ride.disposables.add(ride.step.filter { it == Step.OFFERS }.subscribe { search() })
    }

    private fun search() {
        // Without a departure or an arrival nothing is sent and loading stays as it was; the
        // draft's subjects must hold values.
        val from = ride.departure.value!!.orElse(null) ?: return
        val to = ride.arrival.value!!.orElse(null) ?: return
        // A time is sent only for a ride booked for later; otherwise the request carries none.
        val time = ride.time.value!!.takeIf { ride.later.value!!.orElse(false) }
        // An empty passenger list still asks for 1 passenger, and a missing current product sends
        // a null id.
        val request = ApiRideRequest(from.stop(), to.stop(), Products.current.value!!.orElse(null)?.id, ride.passengers.value!!.size.coerceAtLeast(1), time?.toInstant())
        // Clears the old result first, so the offer list empties while the new search runs.
        ride.ride.onNext(Optional.empty())
        loading.onNext(true)
        ride.launchApi({ createRide(request) }, onError = { loading.onNext(false) }) { created ->
            val late = created.offers.firstOrNull()?.let { Duration.between(time?.toInstant() ?: it.arrival(), it.arrival()) }
            // Retries only once and only for an arrival time. No offers give a null gap, and a
            // zero gap means the first result is kept.
            if (ride.timeIsArrival.value!! && time != null && late != null && !late.isZero) {
                // The earlier example asks again for 08:48. An offer arriving early gives a
                // negative gap, so subtracting it asks later instead. A failure of either call
                // only stops loading, and the ride stays empty.
                ride.launchApi({ createRide(request.copy(time = request.time!!.minus(late))) }, onError = { loading.onNext(false) }) { found(it) }
            } else {
                found(created)
            }
        }
    }

    /**
     * Stores the ride before clearing loading, so the offers are in place when the progress text
     * changes; the shown event follows.
     */
    private fun found(created: ApiRideResponse) {
        ride.ride.onNext(Optional.of(created))
        loading.onNext(false)
        events.onNext(RideOffersShown)
    }

    /**
     * No ride means an empty list, so every stream built on this shows nothing while searching.
     */
    fun rideOffers(): Observable<List<Offer>> = ride.ride.map { it.map { found -> found.offers.map(::toOffer) }.orElse(emptyList()) }

    fun offersInfoVisible(): Observable<Boolean> = rideOffers().map { it.isNotEmpty() }

    /**
     * The offer count is both the plural's quantity and its argument.
     */
    fun connectionsNumText(): Observable<UiText> = rideOffers().map { UiText.fromPlurals(R.plurals.connections, it.size, it.size) }

    /**
     * A missing stop gives an empty title rather than no subtitle.
     */
    fun connectionsSubTitleText(): Observable<UiText> = Observable.combineLatest(ride.departure, ride.arrival) { from, to ->
        UiText.of(R.string.connections_subtitle, from.map { it.title }.orElse(""), to.map { it.title }.orElse(""))
    }

    fun progressVisible(): Observable<Boolean> = Observable.just(true)

    fun progressText(): Observable<UiText> = loading.map { UiText.of(if (it) R.string.searching_offers else R.string.choose_offer) }

    fun analyticsEvents(): Observable<AnalyticsEvent> = events

    fun cancelVisible(): Observable<Boolean> = Observable.just(true)

    /** Only rides of public transport, no shuttle, were found. */
    fun publicTransportOnlyInfoVisible(): Observable<Boolean> = ride.ride.map { found ->
        found.map { it.offers.isNotEmpty() && it.offers.none { offer -> offer.hops.any { hop -> hop.transportMode == TransportMode.DRT } } }.orElse(false)
    }

    fun publicTransportOnlyInfoText(): Observable<UiText> = Observable.just(UiText.of(R.string.public_transport_only))

    fun selectRideOffer(id: String) {
        // An unknown id or a missing ride is ignored without proceeding.
        val offer = ride.ride.value!!.orElse(null)?.offers?.find { it.id == id } ?: return
        ride.offer.onNext(Optional.of(offer))
        ride.proceed()
    }

    /** Gives up the search: the ride is cancelled on the server and the options show again. */
    fun cancel() {
        // The cancel call runs only if a ride was created, and its result is ignored. Local state
        // is cleared at once without waiting for it.
        ride.ride.value!!.orElse(null)?.let { created -> ride.launchApi({ cancelRide(created.id, ApiCancellationRequest()) }) {} }
        ride.ride.onNext(Optional.empty())
        loading.onNext(false)
        ride.back()
    }

    private fun toOffer(offer: ApiOfferedSolution): Offer {
        // Needs at least one hop: `first()` here and `last()` in `arrival()` throw on an empty
        // list.
        val start = offer.hops.first().departure
        // Each walking hop is cut to whole minutes before summing, so two hops of 90 seconds give
        // 2, not 3.
        val walk = offer.hops.filter { it.transportMode == TransportMode.WALK }.sumOf { Duration.between(it.departure, it.arrival).toMinutes() }
        // For walk, bus, walk, train there are 2 riding hops and so 1 change. An all-walking offer
        // gives -1, shown as 0 below.
        val changes = offer.hops.count { it.transportMode != TransportMode.WALK } - 1
        return Offer(
            id = offer.id,
            analyticsEvent = RideOfferSelected,
            startTime = UiText.of(formatTime(start)),
            duration = UiText.of(R.string.minutes, Duration.between(start, offer.arrival()).toMinutes()),
            price = UiText.of(formatMoney(offer.price)),
            walkDuration = UiText.of(R.string.walk_minutes, walk),
            changeNum = UiText.fromPlurals(R.plurals.changes, changes.coerceAtLeast(0), changes.coerceAtLeast(0)),
            arrivalTime = formatTime(offer.arrival()),
            products = offer.hops.map { hop ->
                val walking = hop.transportMode == TransportMode.WALK
                // Walking hops get the passenger icon, the walk colour and 1; every other mode
                // gets the vehicle icon, the track colour and 2.
                Offer.OfferSummary(hop.transportMode.name, if (walking) IconResources.passengers else IconResources.vehicle, if (walking) app.design.R.color.map_walk else app.design.R.color.map_track, if (walking) 1 else 2, hop.transportMode)
            },
        )
    }

    companion object {
        /**
         * Shown in the device's zone and short localized time style.
         */
        fun formatTime(instant: Instant): String = instant.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))

        /**
         * The amount is in hundredths, so 1250 shows as 12.50 in the default locale's format for
         * that currency. A code unknown to `Currency` throws.
         */
        fun formatMoney(money: ApiMoney): String =
            NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(money.currency) }.format(money.amount / 100.0)
    }
}

/**
 * An offer arrives when its last hop does.
 */
internal fun ApiOfferedSolution.arrival(): Instant = hops.last().arrival
