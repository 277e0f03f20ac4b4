/*
 * Loading or ready phase of the ticketing screen, with no payload.
 */
package app.ticket.tickeos

internal sealed class TicketingState {
    data object Loading : TicketingState()
    data object Ready : TicketingState()
}
