package app.vouchers.ui

import app.tickets.TicketItem

/** What the user does on the ticket list. */
sealed class PassengerDao {
    data object BackClicked : PassengerDao()
    data object PreferenceToggled : PassengerDao()
    data object RetryClicked : PassengerDao()
    data object SheetDismissed : PassengerDao()
    data class VoucherSelected(val value: TicketItem) : PassengerDao()
    data class RenewClicked(val value: String) : PassengerDao()
    data class CancelClicked(val value: String) : PassengerDao()
    data class OpenSystemSettingsClicked(val value: String) : PassengerDao()
}
