/*
 * Wires the ticket screen's objects in order: a TicketManagerGateway, then a TicketLoader given
 * that manager and the device API level, then a TicketingViewModel for the held ticket.
 */
package app.ticket.tickeos

import android.content.Context
import android.os.Build
import app.ticket.model.FragmentTicket

class TicketModule(private val ticket: FragmentTicket) {
    fun sdkVersion(): Int = Build.VERSION.SDK_INT

    fun createTickeosManager(context: Context): TickeosManager = TicketManagerGateway(context)

    fun createLoadAction(
        tickeosManager: TickeosManager,
        sdkVersion: Int,
    ): LoadTicketAction = TicketLoader(tickeosManager, sdkVersion)

    fun createViewModel(loadTicketAction: LoadTicketAction): TicketingViewModelBase = TicketingViewModel(ticket, loadTicketAction)
}
