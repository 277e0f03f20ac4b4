// Stands in for the payment processor (card, PayPal and SEPA charges): it takes no money and
// answers every charge unpaid (declined) unless code among the tests sets paid.
package billing

object Billing {
    var paid = false
}
