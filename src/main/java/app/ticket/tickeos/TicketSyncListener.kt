/*
 * Clears the shared running flag when the library reports that a ticket sync finished or failed,
 * so the next sync can start.
 */
package app.ticket.tickeos

import de.rendavia.mobileshop.ticketkauf.mticket.request.HttpResponseStatus
import de.rendavia.mobileshop.ticketmanager.TickeosLibraryTicketSyncEventListener
import java.util.concurrent.atomic.AtomicBoolean

internal class TicketSyncListener(
    private val running: AtomicBoolean,
) : TickeosLibraryTicketSyncEventListener {

    override fun onTicketSyncFailed(httpResponseStatus: HttpResponseStatus) =
        running.set(false)

    override fun onTicketSyncFinished() =
        running.set(false)
}
