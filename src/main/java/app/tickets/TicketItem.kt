package app.tickets

/** A ticket of the user as the ticket list shows it. */
interface TicketItem {
    fun id(): String
    fun title(): String?
    fun subtitle(): String?
    fun details(): String?
    fun label(): String?

    /** Whether it may be renewed or cancelled. */
    fun isHighlighted(): Boolean
    fun isExpired(): Boolean
    fun ticketUrl(): String
}
