package app.payment

interface AppServices {

    /**
     * Go by each property's declared type: priceFormatter is a SessionStore, which
     * LocalizedPriceFormatter implements.
     */
    val priceFormatter: SessionStore
    val paymentService: CreatePaypalClientTokenAction
    val formatService: StartPaypalFlowAction
    val cardDetails: PaymentSetupProvider
    val paymentFlowResults: PreferredPaymentMethodSetter
    val preferredSelector: CollectionMapper
    val paymentTypes: AddPaypalPaymentMethodAction
    val paymentMethodFormatter: PreferenceStore
    val paymentFlowLauncher: PaymentFlowLauncher

    val currencyRepository: CreditPackagePurchaser

    val purchaseRepository: VoucherRenewer
    val paymentSettings: PaymentSettings
    val receiptRepository: TicketingProductPurchaser

    val dispatcher: BrowserSwitcher
    val analytics: PaymentMethodLookup

    val authService: MarketingSettingsContent
    val userService: RepositoryClearer
    val notificationService: NotificationService
    val configRepository: ConfigRepository
    val services: StreamPaymentMethodsAction
    val rideRepository: RideRepository

    companion object {

        /**
         * Must be assigned before first read, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppServices
    }
}
