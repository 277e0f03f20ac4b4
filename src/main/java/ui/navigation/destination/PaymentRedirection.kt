package ui.navigation.destination

/** Where the payment-provider account form leads once it is done. */
enum class PaymentRedirection { CARD, SEPA_DEBIT, PAYPAL, BACK }
