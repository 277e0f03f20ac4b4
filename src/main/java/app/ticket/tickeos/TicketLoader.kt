/*
 * Loads a ticket through TickeosManager as one suspend call, turning its listener callbacks into
 * coroutine results. Below Android 14 it first syncs the ticket and downloads its templates only
 * if the sync succeeds. A failed sync, or Android 14 and newer, gives Fallback. Download results
 * are mapped by LoadResultMapper.
 */
package app.ticket.tickeos

import android.os.Build
import app.logging.LogLevel
import app.logging.Logger
import app.ticket.model.TicketIdent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TicketLoader(
    private val tickeosManager: TickeosManager,
    private val sdkVersion: Int,
) : LoadTicketAction {

    override suspend fun loadTicket(ticketIdent: TicketIdent): LoadTicketAction.Result {
        val result = when {
            // Example: with sdkVersion 34 or higher, the library is never called and the caller
            // gets Fallback at once.
            sdkVersion < Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> with (syncTicket(ticketIdent)) {
                when (this) {
                    is LoadResult.Error -> {
                        // If sync failed - abort ticket load
                        return LoadTicketAction.Result.Fallback
                    }
                    else -> fetchTicket(ticketIdent)
                }
            }
            else -> return LoadTicketAction.Result.Fallback
        }
        return LoadResultMapper.toResult(result)
    }

    /**
     * The listener is set before the download starts, so the result callback has a continuation to
     * resume.
     */
    private suspend fun fetchTicket(ticketIdent: TicketIdent): LoadResult = suspendCoroutine {
        tickeosManager.setTicketDownloadListener(
            onSuccess = { ident ->
                if (ident != null) {
                    it.resume(LoadResult.Success(ident))
                } else {
                    if (Logger.isLoggable(LogLevel.ERROR)) {
                        Logger.error(
                            this@TicketLoader,
                            "TickEOS callback without ticketIdent. Using input argument",
                            throwable = null,
                        )
                    }
                    // A callback without an identity still counts as success, and the requested
                    // ticketIdent is used in its place.
                    it.resume(LoadResult.Success(ticketIdent))
                }
            },
            onError = { _, errorMessage -> it.resume(LoadResult.Error(errorMessage)) },
        )
        tickeosManager.downloadTicketTemplates(ticketIdent)
    }
    /**
     * A successful sync carries no identity, so the input ticketIdent is passed on as the result.
     */
    private suspend fun syncTicket(ticketIdent: TicketIdent): LoadResult = suspendCoroutine {
        tickeosManager.setTicketSyncListener(
            onSuccess = { it.resume(LoadResult.Success(ticketIdent)) },
            onError = { errorMessage -> it.resume(LoadResult.Error(errorMessage)) },
        )
        tickeosManager.syncTicket(ticketIdent)
    }
}
