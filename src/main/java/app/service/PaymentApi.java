package app.service;

import com.dormeria.lib.api.models.ApiFailedPaymentRequest;
import com.dormeria.lib.api.models.ApiPersonalDiscountPurchaseRequest;
import com.dormeria.lib.api.models.ApiPurchasingCreditPackageRequest;
import com.dormeria.lib.api.models.ApiRedeemPromoCodeRequest;

import kotlin.coroutines.Continuation;

/**
 * Suspending payment calls. Each returns its result, or the suspension marker with the outcome
 * delivered to continuation.
 */
public interface PaymentApi {

    Object fetchPaymentMethod(String id, Continuation continuation);

    Object purchaseCreditPackage(ApiPurchasingCreditPackageRequest apiPurchasingCreditPackageRequest, Continuation continuation);

    Object fetchCreditBalance(Continuation continuation);

    Object fetchSavedCards(Continuation continuation);

    Object fetchPaymentHistory(Continuation continuation);

    Object redeemPromoCode(ApiRedeemPromoCodeRequest apiRedeemPromoCodeRequest, Continuation continuation);

    Object fetchPendingPayments(Continuation continuation);

    Object fetchPriceList(Continuation continuation);

    Object fetchInvoices(Continuation continuation);

    Object fetchPaymentDetails(String paymentId, Continuation continuation);

    Object fetchDiscounts(Continuation continuation);

    Object retryFailedPayment(ApiFailedPaymentRequest apiFailedPaymentRequest, Continuation continuation);

    /**
     * Both arguments are plain strings: paymentMethodId comes first and value second, and swapping
     * them still compiles.
     */
    Object updatePaymentMethod(String paymentMethodId, String value, Continuation continuation);

    /**
     * Identified by id only, with no request body.
     */
    Object deletePaymentMethod(String paymentMethodId, Continuation continuation);

    Object purchasePersonalDiscount(ApiPersonalDiscountPurchaseRequest apiPersonalDiscountPurchaseRequest, Continuation continuation);
}
