/*
 * Carries out a purchase, with an extra PayPal step when the payment method is PayPal. For PayPal
 * it fetches a client token, turns it into a secure element with the injected suspend function,
 * and then calls the caller's purchase function with that element. Any other method calls purchase
 * with null straight away. Both paths end in onErrorReturn, so a thrown error becomes a logged
 * Failure(null) rather than a Single error.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.error.ApiErrorResponse
import app.logging.LogLevel
import app.logging.Logger
import app.paymentmodel.PaymentMethod
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import result.Result

class PaypalPurchaseAction(
    private val createPaypalClientTokenAction: CreatePaypalClientTokenAction,
    private val getPaypalSecureElement: suspend (Fragment, String) -> String
) : PurchaseAction {

    /**
     * This constructor fills in collectSecureElement as the secure-element provider, while the
     * primary constructor lets any suspend function be passed instead.
     */
    constructor(createPaypalClientTokenAction: CreatePaypalClientTokenAction) :
        this(createPaypalClientTokenAction, ::collectSecureElement)

    override fun purchase(
        hostFragment: Fragment,
        paymentMethod: PaymentMethod,
        purchase: (String?) -> Single<PurchaseResult>
    ): Single<PurchaseResult> {
        val base = if (paymentMethod is PaymentMethod.PaypalPayment) {
            // Token fetch, secure-element collection and await all run on Dispatchers.IO. Any
            // exception they throw becomes an error of this Single.
            rxSingle(Dispatchers.IO) {
                runPurchase(hostFragment, purchase)
            }
        } else {
            purchase(null)
        }
        return base.onErrorReturn {
            onPurchaseError(it)
        }
    }

    private suspend fun runPurchase(
        hostFragment: Fragment,
        purchase: (String?) -> Single<PurchaseResult>
    ): PurchaseResult {
        val tokenResult = createPaypalClientTokenAction.fetchClientToken()
        if (tokenResult is Result.Failure) {
            // A failed token fetch is mapped to a result here and does not go through
            // onErrorReturn, so purchase is never called.
            return handleFailure(tokenResult.error)
        }
        (tokenResult as Result.Success).data.let { token ->
            val secureElement = getPaypalSecureElement(hostFragment, token)
            return purchase(secureElement).await()
        }
    }

    private fun handleFailure(error: ApiErrorResponse): PurchaseResult = when (error) {
        ApiErrorResponse.Network -> {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warning(error, "Failed to perform PayPal purchase. Connectivity error", null)
            }
            // Connectivity errors are reported as a cancellation and logged only at warn level.
            PurchaseResult.Cancelled
        }
        is ApiErrorResponse.Server, ApiErrorResponse.Unknown -> {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(error, "Failed to perform PayPal purchase", null)
            }
            // Server and Unknown errors pass the error's message on to the caller.
            PurchaseResult.Failure(error.message())
        }
    }

    private fun onPurchaseError(throwable: Throwable): PurchaseResult {
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Failed to perform purchase", throwable)
        }
        return PurchaseResult.Failure(null)
    }
}
