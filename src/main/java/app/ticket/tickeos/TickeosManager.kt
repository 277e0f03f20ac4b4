/*
 * Contract for the ticket library bridge: callers register the download and sync listeners first,
 * then start a sync or a template download for a ticket.
 */
package app.ticket.tickeos

import app.ticket.model.TicketIdent
import app.text.UiText

interface TickeosManager {
    fun setTicketDownloadListener(
        onStart: (TicketIdent?) -> Unit = {},
        onSuccess: (TicketIdent?) -> Unit = {},
        onError: (TicketIdent?, UiText) -> Unit = { _, _ -> },
    )

    fun setTicketSyncListener(
        onSuccess: () -> Unit,
        onError: (UiText) -> Unit,
    )

    fun syncTicket(ticketIdent: TicketIdent)

    fun downloadTicketTemplates(ticketIdent: TicketIdent)
}
