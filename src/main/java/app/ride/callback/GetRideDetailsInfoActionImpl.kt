/*
 * Fetches a ride from ApiService and turns it into the icon, label and value rows of the ride
 * details screen. GetRideDetailsInfoActionImpl makes one fetchRideStatus call. A success goes to
 * RideDetailsInfoMapper, and any other ApiResult becomes a RideDetailsError that carries the
 * result's error text. The mapper builds the rows in a fixed order and leaves out the price,
 * payment method and plate rows when the ride lacks those parts. If the payment method lookup
 * throws, the row still appears, built from the ride's own payment method data.
 */
package app.ride.callback

import app.R
import app.model.Money
import app.payment.FormatPaymentMethodAction
import app.payment.FormatMoneyAction
import app.paymentdata.PaymentMethodRepository
import app.paymentmodel.PaymentMethod
import app.service.ApiResult
import app.service.ApiService
import app.service.errorText
import app.text.UiText
import com.dormeria.lib.api.models.ApiRideResponse
import icons.IconResources
import model.RideDetailsItem
import result.Result
import result.failure
import result.success
import ridestatus.clockTime
import ridestatus.dateText

/**
 * cancelRideButtonVisible is copied from the ride's cancellable flag.
 */
data class RideDetailsInfo(val items: List<RideDetailsItem>, val cancelRideButtonVisible: Boolean)

data class RideDetailsError(val message: UiText)

/** Loads a ride's details from the server. */
class GetRideDetailsInfoActionImpl(private val remoteClient: ApiService, private val mapper: RideDetailsInfoMapper) : GetRideDetailsInfoAction {
    /**
     * Every result other than ApiResult.Success maps to a failure whose message comes from
     * errorText().
     */
    override suspend fun getRideDetailsInfo(rideId: String): Result<RideDetailsInfo, RideDetailsError> =
        when (val ride = remoteClient.fetchRideStatus(rideId)) {
            is ApiResult.Success -> mapper.map(ride.data).success()
            else -> RideDetailsError(ride.errorText()).failure()
        }
}

/** Makes the rows of a ride's details: time, stops, passengers, price, payment method, plate. */
class RideDetailsInfoMapper(
    private val repository: PaymentMethodRepository,
    private val priceFormatter: FormatMoneyAction,
    private val paymentMethodFormatter: FormatPaymentMethodAction,
) {
    suspend fun map(ride: ApiRideResponse): RideDetailsInfo {
        // The actual pickup and dropoff win when present; otherwise the planned origin and
        // destination are used. For example, a ride with no pickup shows the origin's date and
        // name.
        val pickup = ride.pickup ?: ride.origin
        val dropoff = ride.dropoff ?: ride.destination
        // listOfNotNull always keeps the first four rows and drops the price, payment and plate
        // rows whose let blocks yield null.
        val items = listOfNotNull(
            RideDetailsItem(IconResources.time, UiText.of(pickup.time.dateText()), UiText.of(R.string.rides_time_range, pickup.time.clockTime(), dropoff.time.clockTime())),
            RideDetailsItem(IconResources.pickupIcon, UiText.of(R.string.rides_pickup), UiText.of(pickup.name)),
            RideDetailsItem(IconResources.dropoffIcon, UiText.of(R.string.rides_dropoff), UiText.of(dropoff.name)),
            RideDetailsItem(IconResources.passengers, UiText.of(R.string.ride_details_passengers), UiText.of(ride.passengers.toString())),
            ride.price?.let { RideDetailsItem(IconResources.invoice, UiText.of(R.string.ride_details_price), priceFormatter.formatMoney(Money(it.amount, it.currency), false)) },
            ride.paymentMethod?.let { method ->
                val paymentMethod = runCatching { repository.findById(method.id) }.getOrElse { PaymentMethod.Named(method.id, method.paymentMethodType, method.paymentMethodType) }
                // The fallback PaymentMethod.Named uses the ride's payment method type as both of
                // its text fields.
                RideDetailsItem(IconResources.creditCard, UiText.of(R.string.ride_details_payment_method), paymentMethodFormatter.formatPaymentMethod(paymentMethod, FormatPaymentMethodAction.FormatStyle.DETAILED))
            },
            ride.vehicle?.let { RideDetailsItem(IconResources.licensePlate, UiText.of(R.string.vehicle_plates), UiText.of(it.plate)) },
        )
        return RideDetailsInfo(items, ride.cancellable)
    }
}
