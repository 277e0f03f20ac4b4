package app.discounts

import app.paymentmodel.PaymentMethod
import com.dormeria.lib.api.models.ApiPersonalDiscountTypeResponse
import result.Result

/** The personal discounts the user can buy. */
interface GetAvailablePersonalDiscountsAction {
    suspend operator fun invoke(): Result<List<ApiPersonalDiscountTypeResponse>, Error>

    enum class Error { Network, Unknown, Cancelled }
}

/** The payment methods that may pay for a personal discount. */
interface GetPersonalDiscountPaymentMethodsAction {
    suspend operator fun invoke(): List<PaymentMethod>
}
