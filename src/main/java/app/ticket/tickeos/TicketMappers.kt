/*
 * Converts between the app's TicketIdent and the library identification types by passing three
 * fields positionally in each direction.
 */
package app.ticket.tickeos

import app.ticket.model.TicketIdent
import de.rendavia.mobileshop.ticketkauf.mticket.model.ticket.TicketIdentification

internal fun TicketIdent.toTicketModel(): AppTicketIdentification = AppTicketIdentification(scope, ticketId, instance)

internal fun TicketIdentification.toIdentifier(): TicketIdent = TicketIdent(host, ticketId, customerCode)
