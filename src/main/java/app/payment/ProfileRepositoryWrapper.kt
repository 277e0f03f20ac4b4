package app.payment

import app.paymentdata.PaymentMethodRepository

class ProfileRepositoryWrapper constructor(
    private val repository: PaymentMethodRepository
) : FindPaymentMethodAction {

    /**
     * Delegates directly; the result type is whatever repository.findById returns.
     */
    override suspend fun fetchProfile(id: String) = repository.findById(id)
}
