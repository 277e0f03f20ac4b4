/*
 * Models the ticket list as either loading or loaded. The loaded state keeps its lists and
 * selection private and exposes them through accessors; `hasPastTickets` is true for any non-empty
 * past list, and a null selection means none. `StringRes` holds the list's title resource.
 */
package w4

import app.R
import app.tickets.TicketItem

/** The state of the user's ticket list. */
sealed class UserTicketsState {
    data object Loading : UserTicketsState()

    data class Loaded(
        private val active: List<TicketItem>,
        private val past: List<TicketItem>,
        private val selected: TicketItem?,
    ) : UserTicketsState() {
        fun activeTickets() = active
        fun pastTickets() = past
        fun hasPastTickets() = past.isNotEmpty()
        fun selectedTicket() = selected
    }
}

object StringRes {
    val title = R.string.user_tickets_title
}
