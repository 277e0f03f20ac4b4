package app.ticket.tickeos

import de.rendavia.mobileshop.ticketkauf.mticket.model.ticket.TicketIdentification
import de.rendavia.mobileshop.ticketkauf.mticket.request.HttpResponseStatus
import de.rendavia.mobileshop.ticketmanager.TickeosLibraryTicketDownloadEventListener
import java.util.concurrent.atomic.AtomicBoolean

internal class TicketDownloadListener(
    private val running: AtomicBoolean,
) : TickeosLibraryTicketDownloadEventListener {

    /**
     * Finish and failure clear the flag, so TicketManagerGateway accepts the next download request
     * only once the running one has ended.
     */
    override fun onTicketDownloadFailed(
        ticketIdentification: TicketIdentification,
        httpResponseStatus: HttpResponseStatus?
    ) { running.set(false) }

    override fun onTicketDownloadFinished(
        ticketIdentification: TicketIdentification
    ) { running.set(false) }

    override fun onTicketDownloadStarted(
        ticketIdentification: TicketIdentification
    ) { }
}
