/*
 * Adapts the ticket library's sync events into a single success or error callback and maps the
 * HTTP status to a UiText message. Each terminal event unregisters the listener, and the completed
 * flag lets only the first one reach onSuccess or onError.
 */
package app.ticket.tickeos

import app.strings.CommonStrings
import app.logging.LogLevel
import app.logging.Logger
import app.text.UiText
import de.rendavia.mobileshop.ticketkauf.mticket.request.HttpResponseStatus
import de.rendavia.mobileshop.ticketmanager.TickeosLibraryTicketSyncEventListener
import de.rendavia.mobileshop.ticketmanager.TicketManagerLibrary
import java.util.concurrent.atomic.AtomicBoolean

internal class TicketSyncCallbackListener(
    private val onSuccess: () -> Unit,
    private val onError: (UiText) -> Unit,
) : TickeosLibraryTicketSyncEventListener {
    /**
     * Atomic, so a finish and a failure racing on different threads still report only once.
     */
    private val completed = AtomicBoolean(false)

    /**
     * Uses the server text when present and otherwise the generic error string, as the download
     * listener does.
     */
    private fun toErrorMessage(status: HttpResponseStatus?): UiText =
        if (status != null && status.hasServerMessage()) {
            UiText.fromString(status.serverMessage)
        } else {
            UiText.fromResource(CommonStrings.genericError)
        }

    private fun logSyncFailure(status: HttpResponseStatus?) {
        if (status != null) {
            val exception: Throwable = status.exception
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warning(this, "TICKeos SDK failed to sync tickets", exception)
            }
        } else {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warning(this, "TICKeos SDK failed to sync tickets", null)
            }
        }
    }

    override fun onTicketSyncFailed(status: HttpResponseStatus?) {
        TicketManagerLibrary.removeLibraryEventListener(this)
        // Logging happens before the completed check, so every failure is logged even when a
        // result was already reported.
        logSyncFailure(status)
        if (completed.getAndSet(true)) return
        onError(toErrorMessage(status))
    }

    override fun onTicketSyncFinished() {
        TicketManagerLibrary.removeLibraryEventListener(this)
        if (completed.getAndSet(true)) return
        onSuccess()
    }
}
