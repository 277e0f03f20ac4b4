package app.ticket.model

import java.io.Serializable

/** The ticket a ticket screen shows: one still to load from the ticket SDK, or a page to open. */
sealed class FragmentTicket : Serializable {
    /** [ticket] is the page shown when the SDK can't load the ticket. */
    data class Pending(val ticketIdent: TicketIdent, val ticket: String) : FragmentTicket()

    /** [ticket] is the URL of the ticket's page. */
    data class Loaded(val ticket: String) : FragmentTicket()

    companion object {
        fun Invoice(url: String): FragmentTicket = Loaded(url)
    }
}
