/*
 * Lists the user's actions on the ticket list as a sealed hierarchy, so a when over them can be
 * exhaustive without an else branch.
 */
package app.vouchers.ui

import app.tickets.TicketItem

/** What the user does on the ticket list. */
sealed class UserTicketsAction {
    data object BackClicked : UserTicketsAction()
    data object PreferenceToggled : UserTicketsAction()
    data object RetryClicked : UserTicketsAction()
    data object SheetDismissed : UserTicketsAction()
    data class VoucherSelected(val value: TicketItem) : UserTicketsAction()
    data class RenewClicked(val value: String) : UserTicketsAction()
    data class CancelClicked(val value: String) : UserTicketsAction()
    data class OpenSystemSettingsClicked(val value: String) : UserTicketsAction()
}
