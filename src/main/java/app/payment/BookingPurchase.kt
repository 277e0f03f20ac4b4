/*
 * Books seats on a ride, with an optional payment step first. Without a payment method, purchase
 * calls createBooking directly. With one, it hands the method to PurchaseAction, whose callback
 * receives a nonce and runs createBooking on the IO dispatcher inside an Rx Single; the awaited
 * PurchaseResult is then folded back into a Result. createBooking runs ApiRunner.run blocks that
 * fetch the ride and then post the request through requestBooking, which maps each kind of API
 * outcome to an ApiErrorResponse.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.error.ApiErrorResponse
import app.logging.LogLevel
import app.logging.Logger
import app.paymentdata.toApi
import app.paymentmodel.PaymentMethod
import app.service.ApiRunner
import app.service.ApiService
import app.service.logError
import app.service.messageOf
import app.service.toResultHandler
import com.dormeria.lib.api.models.ApiBookingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import result.Result
import result.failure
import result.success

class BookingPurchase(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService
) : PurchaseBookingContract {
    override suspend fun purchase(
        fragment: Fragment,
        rideId: String,
        choiceId: String,
        amountOfSeats: Int,
        paymentMethod: PaymentMethod?
    ): Result<Unit, ApiErrorResponse> =
        // Without a payment method the booking is created directly
        if (paymentMethod == null) {
            createBooking(
                rideId = rideId,
                amountOfSeats = amountOfSeats,
                fareChoiceId = choiceId,
                paymentMethod = null,
                prePaidNonce = null
            )
        } else {
            // The callback's nonce goes into the booking request. A booking failure becomes
            // PurchaseResult.Failure carrying the error's message, so the mapping below can
            // rebuild an ApiErrorResponse from that text.
            purchaseAction.purchase(fragment, paymentMethod) { nonce ->
                rxSingle(Dispatchers.IO) {
                    when (val bookingResult = createBooking(
                        rideId = rideId,
                        amountOfSeats = amountOfSeats,
                        fareChoiceId = choiceId,
                        paymentMethod = paymentMethod,
                        prePaidNonce = nonce
                    )) {
                        is Result.Success -> PurchaseResult.Success(Unit)
                        is Result.Failure -> PurchaseResult.Failure(bookingResult.error.message())
                    }
                }
            }.await().let { purchaseResult ->
                when (purchaseResult) {
                    is PurchaseResult.Success -> Unit.success()
                    // A cancelled payment is reported the same way as a connectivity error, so
                    // callers cannot tell the two apart from the Result.
                    PurchaseResult.Cancelled, PurchaseResult.ConnectivityError -> ApiErrorResponse.connectivityFailure()
                    is PurchaseResult.Failure -> purchaseResult.value?.let {
                        ApiErrorResponse.fromUiText(it).failure()
                    } ?: ApiErrorResponse.genericFailure()
                }
            }
        }

    /**
     * The handlers passed to toResultHandler each return the Result for one outcome. The first
     * handles success. The second gets an error with an HTTP code. The last two get a value
     * carrying a throwable and log it as a connectivity error or a general error.
     */
    private suspend fun requestBooking(rideId: String, apiBookingRequest: ApiBookingRequest) =
        iokiService.createBooking(rideId, apiBookingRequest)
            .toResultHandler(
                {
                    Unit.success()
                },
                { error ->
                    when (error.code) {
                        // A 409 throws ApiRunner.Conflict instead of returning, so the message
                        // mapping below is reached only for other codes, which are logged first.
                        409 -> throw ApiRunner.Conflict
                        else -> logError(
                            this@BookingPurchase,
                            error
                        ) { "Failed to create booking" }
                    }
                    // Uses the server's message when messageOf yields one, otherwise a generic
                    // failure.
                    error.messageOf()
                        ?.let {
                            ApiErrorResponse.fromMessage(it)
                        }
                        ?: ApiErrorResponse.genericFailure()
                },
                {
                    // Logs only when WARN is enabled, then still reports a connectivity failure.
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warning(
                            this@BookingPurchase,
                            "Failed to create booking. Connectivity error",
                            it.throwable
                        )
                    }
                    ApiErrorResponse.connectivityFailure()
                },
                {
                    // Any other throwable is logged at ERROR level and reported as a generic
                    // failure.
                    if (Logger.isLoggable(LogLevel.ERROR)) {
                        Logger.error(
                            this@BookingPurchase,
                            "Failed to create booking",
                            it.throwable
                        )
                    }
                    ApiErrorResponse.genericFailure()
                }
            )

    /**
     * The first block wraps amountOfSeats as a success, and the second fetches the ride. The third
     * receives a Result and passes a failure through unchanged. On success it builds the request
     * from that value, the fare choice, the API form of the payment method and the nonce, both of
     * which are null on the direct path.
     */
    private suspend fun createBooking(
        rideId: String,
        amountOfSeats: Int,
        fareChoiceId: String,
        paymentMethod: PaymentMethod?,
        prePaidNonce: String?
    ): Result<Unit, ApiErrorResponse> = ApiRunner.run(suspend {
        amountOfSeats.success()
    }, {
        fetchRide(iokiService, rideId)
    }, {
        when (it) {
            is Result.Failure -> it.error.failure()
            is Result.Success -> {
                requestBooking(
                    rideId, ApiBookingRequest(
                        it.value,
                        fareChoiceId,
                        paymentMethod?.toApi(),
                        prePaidNonce
                    )
                )
            }
        }
    }, {
        // The last block always yields a generic failure.
        ApiErrorResponse.genericFailure()
    })
}
