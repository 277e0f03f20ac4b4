/*
 * Declares the contracts for showing a ticket. A view model exposes a loading flow and one
 * TicketAction, either a page URL for the WebView or an ident for the SDK fragment. A ticket load
 * reports a LoadResult, and LoadResultMapper turns it into a LoadTicketAction.Result.
 */
package app.ticket.tickeos

import androidx.lifecycle.ViewModel
import app.text.UiText
import app.ticket.model.TicketIdent
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

abstract class TicketingViewModelBase : ViewModel() {
    abstract val isLoadingFlow: Flow<Boolean>

    /** The one action the screen takes once the ticket is known. */
    abstract val ticketSingle: Single<TicketAction>
}

sealed class TicketAction {
    /** Show the ticket's page in the WebView. */
    data class Ready(val url: String) : TicketAction()

    /** Show the SDK's ticket fragment. */
    data class Loaded(val value: TicketIdent) : TicketAction()
}

interface LoadTicketAction {
    suspend fun loadTicket(ticketIdent: TicketIdent): Result

    sealed class Result {
        data object Fallback : Result()
        data class Success(val value: TicketIdent) : Result()
    }
}

sealed class LoadResult {
    data class Success(val ident: TicketIdent) : LoadResult()
    data class Error(val message: UiText) : LoadResult()
}

object LoadResultMapper {
    /**
     * An Error maps to Fallback, so its message is dropped; only Success carries the ident on.
     */
    fun toResult(result: LoadResult): LoadTicketAction.Result = when (result) {
        is LoadResult.Success -> LoadTicketAction.Result.Success(result.ident)
        is LoadResult.Error -> LoadTicketAction.Result.Fallback
    }
}
