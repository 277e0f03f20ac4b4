/*
 * Turns the fragment's ticket into one TicketAction when the view model is created, and gives the
 * screen the loading phase and that action. A pending ticket goes through LoadTicketAction and
 * falls back to its existing ticket. An already loaded ticket is ready at once. The state switches
 * to Ready before the action is published.
 */
package app.ticket.tickeos

import io.reactivex.Single
import androidx.lifecycle.viewModelScope
import app.flow.Transaction
import app.ticket.model.FragmentTicket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TicketingViewModel(
    private val ticket: FragmentTicket,
    private val loadTicketAction: LoadTicketAction,
) : TicketingViewModelBase() {

    private val state = MutableStateFlow<TicketingState>(TicketingState.Loading)
    private val ticketRepository = Transaction.create<TicketAction>()

    // ==== TicketingViewModelBase implementation ==================================================

    override val isLoadingFlow: Flow<Boolean> = object : Flow<Boolean> {
        // Emits true while the state is Loading and false once it is Ready, starting with the
        // current StateFlow value.
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            state.collect { collector.emit(it is TicketingState.Loading) }
        }
    }
    /**
     * Takes only the first published action and errors if the stream completes without one.
     */
    override val ticketSingle: Single<TicketAction> = ticketRepository.observe().firstOrError()

    // ==== Init ===================================================================================

    init {
        viewModelScope.launch {
            val action = when (ticket) {
                is FragmentTicket.Pending -> {
                    when (val result = loadTicketAction.loadTicket(ticket.ticketIdent)) {
                        is LoadTicketAction.Result.Fallback -> TicketAction.Ready(ticket.ticket)
                        is LoadTicketAction.Result.Success -> TicketAction.Loaded(result.value)
                    }
                }
                is FragmentTicket.Loaded -> TicketAction.Ready(ticket.ticket)
            }
            state.value = TicketingState.Ready
            ticketRepository.accept(action)
        }
    }
}
