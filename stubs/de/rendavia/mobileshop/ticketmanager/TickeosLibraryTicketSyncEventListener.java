// Stands in for the vendor mobile-ticket SDK (not served): the outcome of a ticket sync.
package de.rendavia.mobileshop.ticketmanager;

import de.rendavia.mobileshop.ticketkauf.mticket.request.HttpResponseStatus;

public interface TickeosLibraryTicketSyncEventListener extends TickeosLibraryEventListener {
    void onTicketSyncFinished();

    void onTicketSyncFailed(HttpResponseStatus status);
}
