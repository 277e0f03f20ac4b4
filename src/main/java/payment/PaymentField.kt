package payment

/** A value the user enters while paying. */
interface PaymentField
