package app.ticket.tickeos

import android.content.Context
import de.rendavia.mobileshop.ticketmanager.TickeosLibraryTicketDownloadEventListener
import de.rendavia.mobileshop.ticketmanager.TickeosLibraryTicketSyncEventListener
import de.rendavia.mobileshop.ticketmanager.TicketManagerLibrary
import app.logging.logWarning
import app.ticket.model.TicketIdent
import app.text.UiText
import java.util.concurrent.atomic.AtomicBoolean

class TicketManagerGateway(
    private val context: Context,
) : TickeosManager {

    /**
     * Only one callback listener of each kind is registered at a time. The flag listeners added in
     * init stay registered.
     */
    private var syncListener: TickeosLibraryTicketSyncEventListener? = null
    private val syncRunning: AtomicBoolean = AtomicBoolean(false)
    private var downloadListener: TickeosLibraryTicketDownloadEventListener? = null
    private val downloadRunning: AtomicBoolean = AtomicBoolean(false)

    init {
        // These listeners clear the running flags when the library reports an outcome, allowing
        // the next request.
        TicketManagerLibrary.addLibraryEventListener(TicketSyncListener(syncRunning))
        TicketManagerLibrary.addLibraryEventListener(TicketDownloadListener(downloadRunning))
    }

    override fun syncTicket(ticketIdent: TicketIdent) {
        // getAndSet returns the previous value: while a sync is running, further calls are
        // dropped. The flag is cleared by TicketSyncListener.
        if (syncRunning.getAndSet(true)) return
        try {
            TicketManagerLibrary.syncTickets(
                context,
                listOf(ticketIdent.run { toTicketModel() }),
                false,
            )
        } catch (e: Exception) {
            // Exceptions are logged, not rethrown: the flag is cleared and the listener is told the
            // sync failed, so the waiting load goes on and the next sync is accepted.
            logWarning(e)
            syncRunning.set(false)
            syncListener?.onTicketSyncFailed(null)
        }
    }

    override fun setTicketSyncListener(onSuccess: () -> Unit, onError: (UiText) -> Unit) {
        // A previous callback listener still waiting is told its sync failed, which also removes
        // it, so its load falls back instead of waiting for a callback it no longer gets.
        syncListener?.onTicketSyncFailed(null)
        syncListener = TicketSyncCallbackListener(onSuccess, onError)
        TicketManagerLibrary.addLibraryEventListener(syncListener)
    }

    override fun setTicketDownloadListener(
        onStart: (TicketIdent?) -> Unit,
        onSuccess: (TicketIdent?) -> Unit,
        onError: (TicketIdent?, UiText) -> Unit,
    ) {
        downloadListener?.onTicketDownloadFailed(null, null)
        downloadListener = TicketDownloadCallbackListener(onStart, onSuccess, onError)
        TicketManagerLibrary.addLibraryEventListener(downloadListener)
    }

    override fun downloadTicketTemplates(ticketIdent: TicketIdent) {
        // Same guard as syncTicket, using the download flag, which TicketDownloadListener
        // clears.
        if (downloadRunning.getAndSet(true)) return
        try {
            TicketManagerLibrary.downloadTicketTemplates(
                context,
                listOf(ticketIdent.run { toTicketModel() }),
            )
        } catch (e: Exception) {
            logWarning(e)
            downloadRunning.set(false)
            downloadListener?.onTicketDownloadFailed(null, null)
        }
    }
}
