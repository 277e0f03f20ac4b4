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

    override fun downloadTicket(ticketIdent: TicketIdent) {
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
            // Exceptions are logged, not rethrown, so callers never see a failure from this call.
            logWarning(e)
        }
    }

    override fun setTicketSyncListener(onSuccess: () -> Unit, onError: (UiText) -> Unit) {
        // The previous callback listener is removed first so it is not notified again.
        TicketManagerLibrary.removeLibraryEventListener(syncListener)
        syncListener = TicketSyncListener2(onSuccess, onError)
        TicketManagerLibrary.addLibraryEventListener(syncListener)
    }

    override fun setTicketDownloadListener(
        onStart: (TicketIdent?) -> Unit,
        onSuccess: (TicketIdent?) -> Unit,
        onError: (TicketIdent?, UiText) -> Unit,
    ) {
        TicketManagerLibrary.removeLibraryEventListener(downloadListener)
        downloadListener = TicketDownloadListener2(onStart, onSuccess, onError)
        TicketManagerLibrary.addLibraryEventListener(downloadListener)
    }

    override fun cancelTicketDownload(ticketIdent: TicketIdent) {
        // Same guard as downloadTicket, using the download flag, which TicketDownloadListener
        // clears.
        if (downloadRunning.getAndSet(true)) return
        try {
            TicketManagerLibrary.downloadTicketTemplates(
                context,
                listOf(ticketIdent.run { toTicketModel() }),
            )
        } catch (e: Exception) {
            logWarning(e)
        }
    }
}
