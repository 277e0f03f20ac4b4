/*
 * Declares the payment calls as suspending functions returning ApiResult. Calls that change
 * credit, purchaseCreditPackage and redeemPromoCode, answer with the same balance type
 * fetchCreditBalance returns, and calls that touch one payment method answer with
 * ApiPaymentMethodResponse, the type fetchSavedCards lists.
 */
package app.service

import com.dormeria.lib.api.models.ApiCreditBalanceResponse
import com.dormeria.lib.api.models.ApiCreditPackageResponse
import com.dormeria.lib.api.models.ApiFailedPaymentRequest
import com.dormeria.lib.api.models.ApiFailedPaymentResponse
import com.dormeria.lib.api.models.ApiInvoiceResponse
import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.models.ApiPaymentResponse
import com.dormeria.lib.api.models.ApiPaypalClientTokenResponse
import com.dormeria.lib.api.models.ApiPendingPaymentsResponse
import com.dormeria.lib.api.models.ApiPersonalDiscountPurchaseRequest
import com.dormeria.lib.api.models.ApiPersonalDiscountResponse
import com.dormeria.lib.api.models.ApiPersonalDiscountTypeResponse
import com.dormeria.lib.api.models.ApiPurchasingCreditPackageRequest
import com.dormeria.lib.api.models.ApiRedeemPromoCodeRequest

/**
 * Suspending payment calls. Each returns its result.
 */
interface PaymentApi {

    /**
     * Returns one method, the same type that fetchSavedCards returns a list of.
     */
    suspend fun fetchPaymentMethod(id: String): ApiResult<ApiPaymentMethodResponse>

    /**
     * Answers with the balance type fetchCreditBalance returns.
     */
    suspend fun purchaseCreditPackage(apiPurchasingCreditPackageRequest: ApiPurchasingCreditPackageRequest): ApiResult<ApiCreditBalanceResponse>

    suspend fun fetchCreditBalance(): ApiResult<ApiCreditBalanceResponse>

    suspend fun fetchSavedCards(): ApiResult<List<ApiPaymentMethodResponse>>

    suspend fun fetchPaymentHistory(): ApiResult<List<ApiPaymentResponse>>

    /**
     * Also answers with a credit balance, like purchaseCreditPackage.
     */
    suspend fun redeemPromoCode(apiRedeemPromoCodeRequest: ApiRedeemPromoCodeRequest): ApiResult<ApiCreditBalanceResponse>

    suspend fun fetchPendingPayments(): ApiResult<ApiPendingPaymentsResponse>

    /**
     * A list of credit packages rather than prices as plain numbers.
     */
    suspend fun fetchPriceList(): ApiResult<List<ApiCreditPackageResponse>>

    suspend fun fetchInvoices(): ApiResult<List<ApiInvoiceResponse>>

    /**
     * One payment, the same type as each entry of fetchPaymentHistory.
     */
    suspend fun fetchPaymentDetails(paymentId: String): ApiResult<ApiPaymentResponse>

    /**
     * Returns discount types; purchasePersonalDiscount returns a personal discount, a different
     * type.
     */
    suspend fun fetchDiscounts(): ApiResult<List<ApiPersonalDiscountTypeResponse>>

    /**
     * Its answer type differs from that of the other payment calls.
     */
    suspend fun retryFailedPayment(apiFailedPaymentRequest: ApiFailedPaymentRequest): ApiResult<ApiFailedPaymentResponse>

    /**
     * Both arguments are plain strings: paymentMethodId comes first and value second, and swapping
     * them still compiles.
     */
    suspend fun updatePaymentMethod(paymentMethodId: String, value: String): ApiResult<ApiPaymentMethodResponse>

    /**
     * Identified by id only, with no request body.
     */
    suspend fun deletePaymentMethod(paymentMethodId: String): ApiResult<Unit>

    suspend fun purchasePersonalDiscount(apiPersonalDiscountPurchaseRequest: ApiPersonalDiscountPurchaseRequest): ApiResult<ApiPersonalDiscountResponse>

    /**
     * Takes no arguments; addPaypalPaymentMethod below takes the nonce and device data as plain
     * strings.
     */
    suspend fun createPaypalClientToken(): ApiResult<ApiPaypalClientTokenResponse>

    /**
     * Saves the PayPal account that the PayPal flow authorised (its nonce and device data).
     */
    suspend fun addPaypalPaymentMethod(nonce: String, deviceData: String): ApiResult<ApiPaymentMethodResponse>
}
