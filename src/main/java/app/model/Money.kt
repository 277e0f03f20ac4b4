package app.model

import java.util.Currency

/** An amount in minor units (cents) of an ISO 4217 currency. */
data class Money(val amount: Int, val currency: String)

/** Minor units per major unit of each currency, e.g. 100 for EUR. */
val currencyFactors: Map<String, Int> = Currency.getAvailableCurrencies()
    .filter { it.defaultFractionDigits >= 0 }
    .associate { it.currencyCode to Math.pow(10.0, it.defaultFractionDigits.toDouble()).toInt() }
