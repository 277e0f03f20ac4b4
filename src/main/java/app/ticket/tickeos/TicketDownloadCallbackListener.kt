/*
 * Adapts the ticket library's download events into the app's callbacks, turning library
 * identifications into TicketIdent and HTTP statuses into UiText messages. Every start event is
 * forwarded. The first finish or failure unregisters the listener and fires one of onSuccess or
 * onError, while later terminal events only unregister again.
 */
package app.ticket.tickeos

import app.strings.CommonStrings
import app.logging.LogLevel
import app.logging.Logger
import app.ticket.model.TicketIdent
import app.text.UiText
import de.rendavia.mobileshop.ticketkauf.mticket.model.ticket.TicketIdentification
import de.rendavia.mobileshop.ticketkauf.mticket.request.HttpResponseStatus
import de.rendavia.mobileshop.ticketmanager.TickeosLibraryTicketDownloadEventListener
import de.rendavia.mobileshop.ticketmanager.TicketManagerLibrary
import java.util.concurrent.atomic.AtomicBoolean

internal class TicketDownloadCallbackListener(
    private val onStart: (TicketIdent?) -> Unit,
    private val onSuccess: (TicketIdent?) -> Unit,
    private val onError: (TicketIdent?, UiText) -> Unit,
) : TickeosLibraryTicketDownloadEventListener {
    /**
     * Set by whichever terminal callback arrives first; getAndSet checks and sets in one atomic
     * step, so two callbacks on different threads cannot both pass.
     */
    private val completed = AtomicBoolean(false)

    /**
     * Prefers the server's own text when the status carries one; a null status or one without a
     * message falls back to the generic error string.
     */
    private fun toErrorMessage(status: HttpResponseStatus?): UiText =
        if (status != null && status.hasServerMessage()) {
            UiText.fromString(status.serverMessage)
        } else {
            UiText.fromResource(CommonStrings.genericError)
        }

    private fun logDownloadFailure(
        identification: TicketIdentification?,
        status: HttpResponseStatus?,
    ) {
        val message =
            buildString {
                append("TICKeos SDK failed to download ticket")
                if (identification != null) {
                    append(": $identification")
                }
            }
        if (status != null) {
            val exception: Throwable = status.exception
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warning(this, message, exception)
            }
        } else {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warning(this, message, null)
            }
        }
    }

    override fun onTicketDownloadFailed(
        identification: TicketIdentification?,
        status: HttpResponseStatus?,
    ) {
        TicketManagerLibrary.removeLibraryEventListener(this)
        // Unregistering comes before the guard so a duplicate failure still detaches this
        // listener, but only the first terminal event logs and reports.
        if (completed.getAndSet(true)) return
        logDownloadFailure(identification, status)
        onError(identification?.toIdentifier(), toErrorMessage(status))
    }

    override fun onTicketDownloadFinished(identification: TicketIdentification?) {
        TicketManagerLibrary.removeLibraryEventListener(this)
        if (completed.getAndSet(true)) return
        onSuccess(identification?.toIdentifier())
    }

    override fun onTicketDownloadStarted(identification: TicketIdentification?) {
        onStart(identification?.toIdentifier())
    }
}
