/*
 * Declares the one registry through which payment code reaches its collaborators. Each property
 * exposes an action, formatter, launcher or helper by its interface type. The companion holds a
 * single process-wide instance, so callers read AppServices.instance instead of building
 * implementations themselves.
 */
package app.payment

interface AppServices {

    /**
     * Go by each property's declared type: priceFormatter is a FormatMoneyAction, which
     * LocalizedPriceFormatter implements.
     */
    val priceFormatter: FormatMoneyAction
    val createPaypalClientTokenAction: CreatePaypalClientTokenAction
    val startPaypalFlowAction: StartPaypalFlowAction
    val paymentSetupProvider: PaymentSetupProvider
    val preferredPaymentMethodSetter: PreferredPaymentMethodSetter
    val preferredSelector: FindPreferredPaymentMethodAction
    val addPaypalPaymentMethodAction: AddPaypalPaymentMethodAction
    val paymentMethodFormatter: FormatPaymentMethodAction
    val paymentFlowLauncher: PaymentFlowLauncher

    val creditPackagePurchaser: CreditPackagePurchaser

    val voucherRenewer: VoucherRenewer
    val paymentSettings: PaymentSettings
    val ticketingProductPurchaser: TicketingProductPurchaser

    val browserSwitcher: BrowserSwitcher
    val paymentMethodLookup: PaymentMethodLookup

    val authService: FindPaymentMethodAction
    val clearPaymentMethods: RepositoryClearer
    val paymentMethods: GetPaymentMethodsAction
    val paymentMethodTypes: GetPaymentMethodTypesAction
    val streamPaymentMethodsAction: StreamPaymentMethodsAction
    val purchasePersonalDiscountAction: PurchasePersonalDiscountAction

    companion object {

        /**
         * Must be assigned before the first read, or the read throws
         * UninitializedPropertyAccessException. A later assignment replaces what every subsequent
         * caller sees.
         */
        lateinit var instance: AppServices
    }
}
