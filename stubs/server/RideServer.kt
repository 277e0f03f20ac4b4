// Stands in for the backend server's ride calls: offers computed between the given points,
// bookings, cancellations, series, ratings, tips and receipts over ServerState's rides; a ride's
// live state (approaching, picked up, completed, ...) follows ServerState's clock.
package server

import app.model.RideRef
import app.service.ApiErrorCode
import app.service.ApiResult
import app.service.ApiResult.Success
import app.service.RideApi
import com.dormeria.lib.api.models.*
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop.TransportMode
import com.dormeria.lib.api.models.ApiRideResponse.State
import java.time.Duration
import onboarding.SelectedPassenger
import java.time.Instant
import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class RideServer(private val s: ServerState) : RideApi {

    private fun ride(id: String) = s.rides[id]?.let { s.live(it) }

    private fun userRides() = s.rides.values.filter { it.state != State.OFFERED }.map { s.live(it) }

    private fun save(ride: ApiRideResponse): ApiRideResponse {
        s.rides[ride.id] = ride
        return s.live(ride)
    }

    private fun <T> found(value: T?, what: String): ApiResult<T> = value?.let { Success(it) } ?: s.notFound(what)

    override suspend fun cancelRide(rideId: String, apiCancellationRequest: ApiCancellationRequest): ApiResult<ApiRideResponse> {
        val ride = ride(rideId) ?: return s.notFound("ride")
        if (!ride.cancellable) return s.error(422, "ride_not_cancellable", "The ride can no longer be cancelled")
        val voucherId = apiCancellationRequest.cancellationVoucherId
        if (voucherId != null && s.cancellationVouchers[voucherId] != rideId) {
            return s.error(422, ApiErrorCode.CANCELLATION_VOUCHER_NOT_FOUND.errorKey, "Cancellation voucher not found")
        }
        return Success(save(ride.copy(state = State.CANCELLED, version = ride.version + 1, cancellable = false)))
    }

    override suspend fun fetchRideDetailsBatch(rideId: String, list: List<*>): ApiResult<List<ApiRideResponse>> =
        Success((listOf(rideId) + list.map { it.toString() }).distinct().mapNotNull { ride(it) })

    override suspend fun fetchRideById(id: Int) = found(ride(id.toString()), "ride")

    override suspend fun updateRideSeries(seriesId: String, apiRideSeriesRequest: ApiRideSeriesRequest): ApiResult<ApiRideSeriesResponse> {
        val rides = apiRideSeriesRequest.rideIds.map { s.rides[it]?.takeIf { r -> r.state != State.OFFERED } ?: return s.notFound("ride $it") }
        rides.forEach { s.rides[it.id] = it.copy(seriesId = seriesId) }
        s.series[seriesId] = rides.map { it.id }
        return fetchRideSeries(seriesId)
    }

    override suspend fun fetchRideSeries(seriesId: String) =
        found(s.series[seriesId]?.let { ids -> ApiRideSeriesResponse(seriesId, ids.mapNotNull { ride(it) }) }, "series")

    override suspend fun fetchActiveRides(): ApiResult<List<ApiRideResponse>> =
        Success(userRides().filter { it.state != State.COMPLETED && it.state != State.CANCELLED }.sortedBy { it.pickup?.time })

    override suspend fun rateRide(rideId: String, apiRatingRequest: ApiRatingRequest): ApiResult<ApiRideResponse> {
        val ride = ride(rideId) ?: return s.notFound("ride")
        if (ride.state != State.COMPLETED) return s.error(422, "ride_not_completed", "Only completed rides can be rated")
        if (apiRatingRequest.rating !in 1..5) return s.error(422, "invalid_rating", "A rating goes from 1 to 5")
        return Success(save(s.rides.getValue(rideId).copy(rating = apiRatingRequest.rating)))
    }

    override suspend fun inquireRide(apiRideInquiryRequest: ApiRideInquiryRequest): ApiResult<ApiRideInquiryResponse> {
        val origin = apiRideInquiryRequest.origin
        val destination = apiRideInquiryRequest.destination
        val inArea = s.inServiceArea(origin)
        val destinationInArea = destination != null && s.inServiceArea(destination)
        val offers = if (inArea && destinationInArea) s.offersBetween(origin, destination!!, null) else emptyList()
        return Success(ApiRideInquiryResponse(inArea, destinationInArea, offers))
    }

    override suspend fun fetchRideReceipt(rideId: String): ApiResult<ApiReceiptResponse> {
        val ride = ride(rideId) ?: return s.notFound("ride")
        val price = ride.price
        if (ride.state != State.COMPLETED || price == null) return s.error(422, "receipt_not_available", "The ride has no receipt yet")
        return Success(ApiReceiptResponse(rideId, price, "http://localhost/rides/$rideId/receipt.pdf"))
    }

    override suspend fun fetchRidesSince(id: String, instant: Instant): ApiResult<List<ApiRideResponse>> {
        if (id != s.user.id) return s.notFound("user")
        return Success(userRides().filter { (it.pickup?.time ?: Instant.MIN) >= instant })
    }

    override suspend fun createCancellationVoucher(rideId: String, apiCancellationVoucherRequest: ApiCancellationVoucherRequest): ApiResult<ApiCancellationVoucherResponse> {
        val ride = ride(rideId) ?: return s.notFound("ride")
        if (!ride.cancellable) return s.error(422, "ride_not_cancellable", "The ride can no longer be cancelled")
        val id = s.newId()
        s.cancellationVouchers[id] = rideId
        return Success(ApiCancellationVoucherResponse(id, rideId))
    }

    /**
     * Books ride [id] on its chosen (else first) offer for the passengers in [list]; [query] is the payment token.
     * A booked ride takes the passengers in [list] instead, until they are picked up.
     */
    override suspend fun searchRides(id: String, list: List<*>, page: Int, perPage: Int, query: String?): ApiResult<ApiRideResponse> {
        val ride = s.rides[id] ?: return s.notFound("ride")
        if (ride.state != State.OFFERED) return changePassengers(ride, list)
        return book(ride, ride.version, ride.fareChoiceId ?: ride.offers.firstOrNull()?.id.orEmpty(), null, query, list.size.coerceAtLeast(1))
    }

    private fun changePassengers(ride: ApiRideResponse, list: List<*>): ApiResult<ApiRideResponse> {
        val passengers = list.filterIsInstance<SelectedPassenger>()
        val types = ride.product?.passengerTypes.orEmpty()
        if (s.live(ride).state !in State.BOOKED..State.ARRIVED) return s.error(422, "ride_not_changeable", "The ride's passengers can no longer be changed")
        if (passengers.isEmpty() || passengers.size != list.size || passengers.any { types.isNotEmpty() && it.typeId !in types }) {
            return s.error(422, "invalid_passengers", "The passengers don't fit the ride's product")
        }
        return Success(save(ride.copy(version = ride.version + 1, passengers = passengers.size, passengerSelections = passengers)))
    }

    override suspend fun createTip(rideId: String, apiCreateTipRequest: ApiCreateTipRequest): ApiResult<ApiTipResponse> {
        val ride = ride(rideId) ?: return s.notFound("ride")
        val tip = ride.tip
        if (ride.state != State.COMPLETED || tip == null) return s.error(422, "tip_not_possible", "Only completed rides can be tipped")
        if (tip.given != null) return s.error(422, "tip_already_given", "The ride was tipped already")
        if (apiCreateTipRequest.amount !in 1..tip.max) return s.error(422, "invalid_tip_amount", "The tip must be between 1 and the fare")
        val amount = ApiMoney(apiCreateTipRequest.amount, tip.currency)
        return s.charge(amount, "Tip for ride $rideId") {
            save(s.rides.getValue(rideId).copy(tip = tip.copy(given = amount)))
            ApiTipResponse(rideId, amount)
        }
    }

    override suspend fun fetchRideStatus(rideId: String) = found(ride(rideId), "ride")

    override suspend fun createRide(apiRideRequest: ApiRideRequest): ApiResult<ApiRideResponse> {
        if (!s.inServiceArea(apiRideRequest.origin) || !s.inServiceArea(apiRideRequest.destination)) {
            return s.error(422, "outside_service_area", "The ride starts or ends outside the service area")
        }
        if (apiRideRequest.productId != null && s.products.none { it.id == apiRideRequest.productId }) return s.notFound("product")
        return Success(save(s.offeredRide(apiRideRequest)))
    }

    override suspend fun createBooking(rideId: String, apiBookingRequest: ApiBookingRequest): ApiResult<ApiRideResponse> {
        val ride = s.rides[rideId] ?: return s.notFound("ride")
        return book(ride, apiBookingRequest.rideVersion, apiBookingRequest.fareChoiceId, apiBookingRequest.paymentMethod, apiBookingRequest.paymentToken, ride.passengers)
    }

    private fun book(ride: ApiRideResponse, version: Int, fareChoiceId: String, paymentMethod: ApiPaymentMethod?, paymentToken: String?, passengers: Int): ApiResult<ApiRideResponse> {
        if (version != ride.version) return s.error(409, "ride_version_outdated", "The ride has changed in the meantime")
        if (ride.state != State.OFFERED) return s.error(422, "ride_already_booked", "The ride is booked already")
        val offer = ride.offers.find { it.id == fareChoiceId } ?: return s.error(422, "unknown_fare_choice", "No such offer")
        val booked = s.booked(ride.copy(passengers = passengers), offer, paymentMethod)
        if (paymentMethod == null && paymentToken == null) return Success(save(booked))
        return s.charge(offer.price, "Ride ${ride.id}") { save(booked) }
    }

    override suspend fun fetchRideByRef(rideRef: RideRef, page: Int): ApiResult<ApiRidePageResponse> {
        val rides = when (rideRef) {
            RideRef.ACTIVE -> userRides().filter { it.state != State.COMPLETED && it.state != State.CANCELLED }.sortedBy { it.pickup?.time }
            RideRef.PAST -> userRides().filter { it.state == State.COMPLETED || it.state == State.CANCELLED }.sortedByDescending { it.pickup?.time }
            RideRef.FAILED_PAYMENTS -> userRides().filter { it.failedPayment != null }
        }
        val from = (page - 1).coerceAtLeast(0) * PAGE_SIZE
        return Success(ApiRidePageResponse(rides.drop(from).take(PAGE_SIZE), rides.size > from + PAGE_SIZE))
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}

/** Great-circle distance in km. */
internal fun km(a: ApiStop, b: ApiStop): Double {
    val rad = Math.PI / 180
    val h = sin((b.latitude - a.latitude) * rad / 2).pow(2) +
        cos(a.latitude * rad) * cos(b.latitude * rad) * sin((b.longitude - a.longitude) * rad / 2).pow(2)
    return 2 * 6371 * asin(sqrt(h))
}

internal fun ServerState.inServiceArea(stop: ApiStop) = km(stop, serviceAreaCenter) <= serviceAreaRadiusKm

private fun Instant.plusMinutes(minutes: Double): Instant = plusSeconds((minutes * 60).roundToInt().toLong())

/** A shuttle straight from [origin] to [destination], and one between the nearest stations with walks to and from them. */
internal fun ServerState.offersBetween(origin: ApiStop, destination: ApiStop, time: Instant?): List<ApiOfferedSolution> {
    val start = time ?: now.plus(Duration.ofMinutes(5))
    // shuttles drive 30 km/h (2 min a km) after 3 min to board; people walk 5 km/h (12 min a km)
    fun drive(from: ApiStop, to: ApiStop, at: Instant) = Hop(TransportMode.DRT, from, to, at, at.plusMinutes(3 + km(from, to) * 2))
    fun walk(from: ApiStop, to: ApiStop, at: Instant) = Hop(TransportMode.WALK, from, to, at, at.plusMinutes(km(from, to) * 12))
    fun price(km: Double, percent: Int) = ApiMoney((250 + km * 120).roundToInt() * percent / 100)
    val offers = mutableListOf(ApiOfferedSolution(newId(), price(km(origin, destination), 100), listOf(drive(origin, destination, start))))
    val from = stations.minBy { km(origin, it.stop()) }.stop()
    val to = stations.minBy { km(destination, it.stop()) }.stop()
    if (from != to) {
        val toStation = walk(origin, from, start)
        val shuttle = drive(from, to, toStation.arrival)
        offers += ApiOfferedSolution(newId(), price(km(from, to), 80), listOf(toStation, shuttle, walk(to, destination, shuttle.arrival)))
    }
    return offers
}

internal fun ServerState.offeredRide(request: ApiRideRequest) = ApiRideResponse(
    id = newId(),
    origin = request.origin,
    destination = request.destination,
    passengers = request.passengers,
    product = products.find { it.id == request.productId } ?: products.first(),
    // an offered ride can be given up until it is booked
    cancellable = true,
    offers = offersBetween(request.origin, request.destination, request.time),
)

internal fun ServerState.booked(ride: ApiRideResponse, offer: ApiOfferedSolution, paymentMethod: ApiPaymentMethod?): ApiRideResponse {
    val shuttle = offer.hops.first { it.transportMode == TransportMode.DRT }
    return ride.copy(
        version = ride.version + 1,
        state = State.BOOKED,
        origin = ride.origin.copy(time = offer.hops.first().departure),
        destination = ride.destination.copy(time = offer.hops.last().arrival),
        pickup = shuttle.from.copy(time = shuttle.departure),
        dropoff = shuttle.to.copy(time = shuttle.arrival),
        price = offer.price,
        offers = listOf(offer),
        fareChoiceId = offer.id,
        paymentMethod = paymentMethod,
        vehicle = ApiVehicle(
            "http://localhost/vehicles/v1.png", "Electric shuttle", "Voltra", "City 8", 2023, "White", "B-DR 1234",
            "+4930000001", false, shuttle.from.latitude, shuttle.from.longitude,
        ),
        link = "http://localhost/rides/${ride.id}",
        passengerSelections = List(ride.passengers) { SelectedPassenger(ride.product?.passengerTypes?.firstOrNull() ?: "adult", "", "") },
    )
}

/** The ride as it stands at the clock's time: booked until 10 min before pickup, then approaching, arrived, picked up, completed. */
internal fun ServerState.live(ride: ApiRideResponse): ApiRideResponse {
    val pickup = ride.pickup
    val dropoff = ride.dropoff
    if (ride.state != State.BOOKED || pickup?.time == null || dropoff?.time == null) return ride
    val state = when {
        now < pickup.time.minus(Duration.ofMinutes(10)) -> State.BOOKED
        now < pickup.time -> State.APPROACHING
        now < pickup.time.plus(Duration.ofMinutes(2)) -> State.ARRIVED
        now < dropoff.time -> State.PICKED_UP
        else -> State.COMPLETED
    }
    val done = state == State.COMPLETED
    val fare = ride.price ?: ApiMoney(0)
    val at = if (state < State.PICKED_UP) pickup else dropoff
    return ride.copy(
        state = state,
        cancellable = state < State.ARRIVED,
        vehicle = ride.vehicle?.copy(latitude = at.latitude, longitude = at.longitude),
        // presets 10/15/20 % of the fare, rounded up to whole units
        tip = if (done) ApiTip(listOf(10, 15, 20).map { ceil(fare.amount * it / 10000.0).toInt().coerceAtLeast(1) * 100 }, fare.amount, fare.currency, ride.tip?.given) else null,
        ticketOffered = ticketProducts.isNotEmpty(),
        documents = if (done) listOf("http://localhost/rides/${ride.id}/receipt.pdf") else emptyList(),
        ticketUrl = vouchers.firstOrNull { it.rideId == ride.id && it.state == "active" }?.ticketUrl,
    )
}
