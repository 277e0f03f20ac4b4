package w4

import app.R
import app.tickets.TicketItem

/** The state of the user's ticket list. */
sealed class BookingSeriesDetailViewModelFactory {
    data object Loading : BookingSeriesDetailViewModelFactory()

    data class Loaded(
        private val active: List<TicketItem>,
        private val past: List<TicketItem>,
        private val selected: TicketItem?,
    ) : BookingSeriesDetailViewModelFactory() {
        fun activeTickets() = active
        fun pastTickets() = past
        fun hasPastTickets() = past.isNotEmpty()
        fun selectedTicket() = selected
    }
}

object StringRes {
    val title = R.string.user_tickets_title
}
