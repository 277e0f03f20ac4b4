package app.payment

import app.paymentdata.PaymentMethodRepository

class ProfileRepositoryWrapper constructor(
    private val repository: PaymentMethodRepository
) : MarketingSettingsContent {

    /**
     * Delegates directly; the result type is whatever repository.fetch returns.
     */
    override suspend fun fetchProfile(id: String) = repository.findById(id)
}
