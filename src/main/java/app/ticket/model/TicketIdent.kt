package app.ticket.model

import java.io.Serializable

/** Identifies a mobile ticket in the vendor ticket SDK. */
data class TicketIdent(val scope: String, val ticketId: String, val instance: String) : Serializable
