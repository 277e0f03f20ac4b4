/*
 * Carries the ride id into the dependency graph and builds the concrete view model once the graph
 * supplies the actions and formatters. It lets the component produce a CalriVikViewModel without
 * knowing the ride id itself.
 */
package calrivik

import actions.GetInitialDataAction
import app.payment.FormatPaymentMethodAction
import app.payment.FormatMoneyAction
import app.payment.TicketingProductPurchaser
import payment.StreamPaymentMethodsAndPreferredPaymentMethodAction
import app.time.TimeFormatter

internal class CalriVikViewModelCreator(
    private val rideId: String?
) {
    /**
     * The arguments are passed in the constructor's order, which puts timeFormatter before the
     * payment and money formatters, unlike this parameter list.
     */
    fun create(
        getInitialDataAction: GetInitialDataAction,
        formatPaymentMethodAction: FormatPaymentMethodAction,
        formatMoneyAction: FormatMoneyAction,
        timeFormatter: TimeFormatter,
        purchaseTicketingProductAction: TicketingProductPurchaser,
        streamPaymentMethodsAndPreferredPaymentMethodAction: StreamPaymentMethodsAndPreferredPaymentMethodAction
    ): CalriVikViewModel = CalriVikViewModelImpl(
        rideId,
        getInitialDataAction,
        timeFormatter,
        formatPaymentMethodAction,
        formatMoneyAction,
        purchaseTicketingProductAction,
        streamPaymentMethodsAndPreferredPaymentMethodAction
    )
}
