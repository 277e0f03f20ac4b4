package app.ticket.tickeos

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import core.AppSettings
import app.ticket.model.FragmentTicket

class TicketingViewModelFactory(
    private val ticket: FragmentTicket,
    private val context: Context,
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored: a new TicketComponent is built on every call and its view model is
     * always returned.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = TicketComponent.builder()
            .appSettings(AppSettings.instance)
            .ticketModule(TicketModule(ticket))
            .context(context)
            .build()
            .viewModel()
        // The cast is unchecked because create() returns that view model whatever class was asked
        // for.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
