package app.storage

import app.paymentdata.PaymentMethodRepository

/** The data the app keeps: the user's payment methods. */
interface StorageModule {
    val repository: PaymentMethodRepository
}
