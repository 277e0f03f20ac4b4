/*
 * Checks payment rules without screens: how prices are formatted per currency, which saved methods
 * the selector offers and which it prefers, and how service credit codes are shaped. Robolectric
 * supplies the application context that formatted text needs to resolve string resources.
 */
package payment

import app.model.Money
import app.payment.FindPreferredPaymentMethodAction
import app.payment.GetPaymentMethodTypesAction
import app.payment.LocalizedPriceFormatter
import app.payment.GetPaymentMethodsAction
import app.payment.PaymentMethodSelector
import app.payment.model.PaymentSetupRequest
import app.paymentmodel.PaymentMethod
import app.strings.CommonStrings
import java.time.YearMonth
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import payment.promos.servicecredits.formatWithDashes
import payment.promos.servicecredits.normalizeCardNumber
import result.Result
import result.success

@RunWith(RobolectricTestRunner::class)
class PaymentRulesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun pricesShowTheCurrencysFractionDigitsWithOrWithoutTheSymbolText() {
        val formatter = LocalizedPriceFormatter(Locale.US)
        // EUR has two fraction digits and JPY none, so the same 1250 minor units read as €12.50
        // and ¥1,250.
        assertEquals("€12.50", formatter.formatMoney(Money(1250, "EUR"), false).resolve(context))
        assertEquals("¥1,250", formatter.formatMoney(Money(1250, "JPY"), false).resolve(context))
        // With the flag set, the price is wrapped in the priceWithSymbol string, 99 cents giving
        // €0.99.
        assertEquals(context.getString(CommonStrings.priceWithSymbol, "€0.99"), formatter.formatMoney(Money(99, "EUR"), true).resolve(context))
    }

    @Test
    fun onlyMethodsOfAllowedTypesAreOfferedAndThePreferredIsChosenAmongThem() = runBlocking {
        val card = PaymentMethod.Card("card-1", "Visa *4242", YearMonth.of(2030, 12))
        val paypal = PaymentMethod.PaypalPayment("paypal-1")
        val sepa = PaymentMethod.Named("sepa-1", "DE89", PaymentMethod.SEPA)
        val selector = PaymentMethodSelector(
            object : GetPaymentMethodTypesAction {
                // Only card and SEPA are allowed, so the PayPal method must be filtered out before
                // a preferred one is chosen.
                override suspend fun fetchPaymentMethodTypes(request: PaymentSetupRequest) = listOf(PaymentMethod.CARD, PaymentMethod.SEPA)
            },
            object : GetPaymentMethodsAction {
                override suspend fun fetchPaymentMethods() = listOf(paypal, card, sepa).success()
            },
            FindPreferredPaymentMethodAction { methods -> methods.firstOrNull { it.type == PaymentMethod.PAYPAL } ?: methods.last() },
        )
        val setup = (selector.getPaymentSetup(PaymentSetupRequest("credits")) as Result.Success).data
        assertEquals(listOf(card, sepa), setup.paymentMethods)
        assertEquals(sepa, setup.preferredPaymentMethod)
    }

    @Test
    fun serviceCreditCodesAreUpperCaseGroupsOfFourJoinedByDashes() {
        // Sixteen characters make four groups of four, with lower case raised.
        assertEquals("ABCD-1234-EFGH-5678", "abcd1234efgh5678".formatWithDashes())
        // Spaces and symbols are dropped before grouping; trimEnd allows a trailing dash after the
        // last group.
        assertEquals("ABCD-1234", "ab-cd 12!34".formatWithDashes().trimEnd('-'))
        // Dashes are removed and characters beyond the sixteenth are cut off.
        assertEquals("ABCD1234EFGH5678", "abcd-1234-efgh-5678-99".normalizeCardNumber())
    }
}
