// Stands in for the backend server's payment calls: saved payment methods, credits, promo codes,
// personal discounts, failed payments, payment history and invoices over ServerState; every
// charge asks the billing stand-in.
package server

import app.service.ApiResult
import app.service.ApiResult.Success
import app.service.PaymentApi
import com.dormeria.lib.api.models.*
import com.dormeria.lib.api.models.ApiPersonalDiscountTypeResponse.ValidityType
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID

class PaymentServer(private val s: ServerState) : PaymentApi {

    private fun balance() = ApiCreditBalanceResponse(s.credits, ApiMoney(s.serviceCredit))

    private fun failedRides() = s.rides.values.filter { it.failedPayment != null }

    override suspend fun fetchPaymentMethod(id: String): ApiResult<ApiPaymentMethodResponse> =
        s.paymentMethods.find { it.id == id }?.let { Success(it) } ?: s.notFound("payment method")

    override suspend fun purchaseCreditPackage(apiPurchasingCreditPackageRequest: ApiPurchasingCreditPackageRequest): ApiResult<ApiCreditBalanceResponse> {
        val request = apiPurchasingCreditPackageRequest
        val creditPackage = s.creditPackages.find { it.credits == request.credits && it.price.amount == request.price }
            ?: return s.error(422, "unknown_credit_package", "No such credit package")
        return s.charge(creditPackage.price, "${creditPackage.credits} credits") {
            s.credits += creditPackage.credits
            balance()
        }
    }

    override suspend fun fetchCreditBalance(): ApiResult<ApiCreditBalanceResponse> = Success(balance())

    override suspend fun fetchSavedCards(): ApiResult<List<ApiPaymentMethodResponse>> = Success(s.paymentMethods.toList())

    override suspend fun fetchPaymentHistory(): ApiResult<List<ApiPaymentResponse>> = Success(s.payments.toList())

    override suspend fun redeemPromoCode(apiRedeemPromoCodeRequest: ApiRedeemPromoCodeRequest): ApiResult<ApiCreditBalanceResponse> {
        val value = s.promoCodes.remove(apiRedeemPromoCodeRequest.code.trim().uppercase())
            ?: return s.error(422, "invalid_promo_code", "This code is not valid")
        s.serviceCredit += value
        return Success(balance())
    }

    override suspend fun fetchPendingPayments(): ApiResult<ApiPendingPaymentsResponse> {
        val rides = failedRides().map { s.live(it) }
        return Success(ApiPendingPaymentsResponse(ApiMoney(rides.sumOf { it.failedPayment!!.amount }), rides))
    }

    override suspend fun fetchPriceList(): ApiResult<List<ApiCreditPackageResponse>> = Success(s.creditPackages)

    override suspend fun fetchInvoices(): ApiResult<List<ApiInvoiceResponse>> =
        Success(s.payments.map { ApiInvoiceResponse("invoice-${it.id}", it.id, it.amount, "http://localhost/invoices/${it.id}.pdf") })

    override suspend fun fetchPaymentDetails(paymentId: String): ApiResult<ApiPaymentResponse> =
        s.payments.find { it.id == paymentId }?.let { Success(it) } ?: s.notFound("payment")

    override suspend fun fetchDiscounts(): ApiResult<List<ApiPersonalDiscountTypeResponse>> = Success(s.discountTypes)

    /** Pays every failed ride charge; a card that needs 3-D Secure answers a Stripe intent to confirm. */
    override suspend fun retryFailedPayment(apiFailedPaymentRequest: ApiFailedPaymentRequest): ApiResult<ApiFailedPaymentResponse> {
        val rides = failedRides()
        if (rides.isEmpty()) return s.error(422, "no_failed_payments", "There is nothing left to pay")
        val method = s.paymentMethods.find { it.id == apiFailedPaymentRequest.paymentMethod.id } ?: return s.notFound("payment method")
        return s.charge(ApiMoney(rides.sumOf { it.failedPayment!!.amount }), "Failed payments") {
            rides.forEach { s.rides[it.id] = it.copy(failedPayment = null) }
            if (method.threeDSecure) ApiFailedPaymentResponse.StripeIntent("pi_${s.newId()}_secret", "acct_local")
            else ApiFailedPaymentResponse.PaymentRecovery
        }
    }

    override suspend fun updatePaymentMethod(paymentMethodId: String, value: String): ApiResult<ApiPaymentMethodResponse> {
        val index = s.paymentMethods.indexOfFirst { it.id == paymentMethodId }
        if (index < 0) return s.notFound("payment method")
        s.paymentMethods[index] = s.paymentMethods[index].copy(label = value)
        return Success(s.paymentMethods[index])
    }

    override suspend fun deletePaymentMethod(paymentMethodId: String): ApiResult<Unit> =
        if (s.paymentMethods.removeIf { it.id == paymentMethodId }) Success(Unit) else s.notFound("payment method")

    override suspend fun purchasePersonalDiscount(apiPersonalDiscountPurchaseRequest: ApiPersonalDiscountPurchaseRequest): ApiResult<ApiPersonalDiscountResponse> {
        val request = apiPersonalDiscountPurchaseRequest
        val type = s.discountTypes.find { it.id == request.typeId } ?: return s.notFound("discount type")
        val validFrom = type.validFrom.takeIf { type.validityType == ValidityType.FIXED }?.atStartOfDay(ZoneOffset.UTC)?.toInstant()
            ?: runCatching { Instant.parse(request.validFrom) }
                .recoverCatching { LocalDate.parse(request.validFrom).atStartOfDay(ZoneOffset.UTC).toInstant() }
                .getOrNull()
            ?: return s.error(422, "invalid_valid_from", "The start date is not valid")
        return s.charge(type.price, type.title) {
            ApiPersonalDiscountResponse(s.newId(), type.id, type.title, validFrom, validFrom.plus(Duration.ofDays(30)))
                .also { s.personalDiscounts.add(it) }
        }
    }

    override suspend fun createPaypalClientToken(): ApiResult<ApiPaypalClientTokenResponse> =
        Success(ApiPaypalClientTokenResponse("client-token-${UUID.randomUUID()}"))

    override suspend fun addPaypalPaymentMethod(nonce: String, deviceData: String): ApiResult<ApiPaymentMethodResponse> {
        if (nonce.isBlank() || deviceData.isBlank()) return s.error(422, "invalid_nonce", "PayPal did not authorise the account")
        return Success(ApiPaymentMethodResponse("paypal-${s.newId()}", "paypal", "PayPal", email = s.user.email).also { s.paymentMethods.add(it) })
    }
}
