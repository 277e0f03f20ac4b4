/*
 * Holds the user's saved payment methods in a state flow filled from the server, and maps server
 * responses to PaymentMethod values. fetch replaces the held list; stream and findById fetch only
 * when nothing suitable is held; clear makes the next of them fetch again. A separate
 * SharedPreferences store remembers one preferred method by id.
 */
package app.paymentdata

import android.content.SharedPreferences
import app.error.ApiErrorResponse
import app.paymentmodel.PaymentMethod
import app.service.ApiService
import app.service.handleApiResult
import com.dormeria.lib.api.models.ApiPaymentMethod
import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import java.time.YearMonth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onStart
import result.Result
import result.success

/** The user's saved payment methods as the server holds them, kept until [clear]. */
class PaymentMethodRepository(private val iokiService: ApiService) {
    /**
     * Null means never fetched or cleared; stream's filterNotNull hides it, so current collectors
     * keep their last list until the next fetch.
     */
    private val methods = MutableStateFlow<List<PaymentMethod>?>(null)

    /**
     * Every API error becomes the generic failure, dropping the server's message; any failure
     * leaves the held list as it was.
     */
    suspend fun fetch(): Result<List<PaymentMethod>, ApiErrorResponse> = iokiService.fetchSavedCards().handleApiResult(
        onSuccess = { list -> list.map { it.toPaymentMethod() }.also { methods.value = it }.success() },
        onApiError = { ApiErrorResponse.genericFailure() },
        onConnectivityFailure = { ApiErrorResponse.connectivityFailure() },
        onUnexpectedFailure = { ApiErrorResponse.genericFailure() },
    )

    /** The methods, fetched first when none are held; a new list follows each fetch. */
    fun stream(): Flow<List<PaymentMethod>> = methods.onStart { if (methods.value == null) fetch() }.filterNotNull()

    /** Throws NoSuchElementException for an id the user has no method with. */
    suspend fun findById(id: String): PaymentMethod =
        (methods.value?.takeIf { list -> list.any { it.id == id } } ?: (fetch() as? Result.Success)?.data.orEmpty()).first { it.id == id }

    fun clear() {
        methods.value = null
    }
}

/** Remembers the method the user paid with last. */
class PreferredPaymentMethodRepository(private val preferences: SharedPreferences) {
    fun save(paymentMethod: PaymentMethod) = preferences.edit().putString(KEY, paymentMethod.id).apply()

    /**
     * Null when nothing was saved or the saved id is not in the given collection.
     */
    fun selectPreferred(paymentMethods: Collection<PaymentMethod>): PaymentMethod? =
        preferences.getString(KEY, null)?.let { id -> paymentMethods.find { it.id == id } }

    private companion object {
        const val KEY = "preferred_payment_method"
    }
}

fun PaymentMethod.toApi() = ApiPaymentMethod(id, type)

fun ApiPaymentMethodResponse.toPaymentMethod(): PaymentMethod = when {
    // Expiry is month/two-digit year: "07/27" gives YearMonth 2027-07. An expiry without a slash
    // throws, and a card without an expiry falls through to Named.
    paymentMethodType == PaymentMethod.CARD && expiry != null ->
        PaymentMethod.Card(id, label, expiry.split("/").let { (month, year) -> YearMonth.of(2000 + year.toInt(), month.toInt()) })
    paymentMethodType == PaymentMethod.PAYPAL -> PaymentMethod.PaypalPayment(id)
    else -> PaymentMethod.Named(id, label, paymentMethodType)
}
