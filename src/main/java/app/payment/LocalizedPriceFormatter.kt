/*
 * Formats a Money value for display in a given locale. The amount is converted from minor to major
 * units with the currency's factor, rendered by a currency NumberFormat, and then optionally
 * wrapped in the price-with-symbol string resource.
 */
package app.payment

import app.model.Money
import app.model.currencyFactors
import app.strings.CommonStrings
import app.text.UiText
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class LocalizedPriceFormatter(private val locale: Locale) : FormatMoneyAction {

    override fun formatMoney(money: Money, includeSymbol: Boolean): UiText {
        // With an amount of 1250 and a factor of 100, majorUnits is 12.5, and an unknown currency
        // throws before any formatting.
        val majorUnits = money.toMajorUnits()
        val formattedMoney = getCurrencyFormat(money.currency).format(majorUnits)
        return if (includeSymbol) {
            UiText.resource(CommonStrings.priceWithSymbol, formattedMoney)
        } else {
            UiText.toUiText(formattedMoney)
        }
    }

    private fun getCurrencyFormat(currencyCode: String): NumberFormat {
        val jvmCurrency = Currency.getInstance(currencyCode)
        return NumberFormat.getCurrencyInstance(locale).apply {
            currency = jvmCurrency
            // Forces trailing zeros up to the currency's usual digits, so 12.5 in a two-digit
            // currency prints as 12.50.
            minimumFractionDigits = jvmCurrency.defaultFractionDigits
        }
    }

    // Divides the amount in minor units by the currency's factor
    private fun Money.toMajorUnits(): Double {
        val factor = currencyFactors[currency]
            ?: throw IllegalArgumentException("Unsupported currency: $currency")
        return amount.toDouble() / factor
    }
}
