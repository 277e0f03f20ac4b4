package app.payment

interface AppServices {

    /**
     * Go by each property's declared type: priceFormatter is a FormatMoneyAction, which
     * LocalizedPriceFormatter implements.
     */
    val priceFormatter: FormatMoneyAction
    val paymentService: CreatePaypalClientTokenAction
    val formatService: StartPaypalFlowAction
    val cardDetails: PaymentSetupProvider
    val paymentFlowResults: PreferredPaymentMethodSetter
    val preferredSelector: FindPreferredPaymentMethodAction
    val paymentTypes: AddPaypalPaymentMethodAction
    val paymentMethodFormatter: FormatPaymentMethodAction
    val paymentFlowLauncher: PaymentFlowLauncher

    val currencyRepository: CreditPackagePurchaser

    val purchaseRepository: VoucherRenewer
    val paymentSettings: PaymentSettings
    val receiptRepository: TicketingProductPurchaser

    val dispatcher: BrowserSwitcher
    val analytics: PaymentMethodLookup

    val authService: MarketingSettingsContent
    val userService: RepositoryClearer
    val notificationService: GetPaymentMethodsAction
    val configRepository: GetPaymentMethodTypesAction
    val services: StreamPaymentMethodsAction
    val rideRepository: PurchasePersonalDiscountAction

    companion object {

        /**
         * Must be assigned before first read, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppServices
    }
}
