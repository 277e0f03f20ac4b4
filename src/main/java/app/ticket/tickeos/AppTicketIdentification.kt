/*
 * Wraps a host, ticket id and customer code as the library's TicketIdentification, returning each
 * value unchanged.
 */
package app.ticket.tickeos

import de.rendavia.mobileshop.ticketkauf.mticket.model.ticket.TicketIdentification

data class AppTicketIdentification(
    private val host: String,
    private val ticketId: String,
    private val customerCode: String,
) : TicketIdentification {

    override fun getHost(): String = host

    override fun getTicketId(): String = ticketId

    override fun getCustomerCode(): String = customerCode
}
