package payment

import app.payment.PaymentSetupProvider
import app.payment.PaymentSetupProvider.PaymentSetup
import app.payment.model.PaymentSetupRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import result.Result

/** The payment methods that may pay for tickets and the preferred one; none when they can't be had. */
class StreamPaymentMethodsAndPreferredPaymentMethodAction(private val setup: PaymentSetupProvider) {
    operator fun invoke(): Flow<PaymentSetup> = flow {
        val result = setup.getPaymentSetup(PaymentSetupRequest(purpose = "ticketing"))
        emit(if (result is Result.Success) result.data else PaymentSetup(emptyList(), null))
    }
}
