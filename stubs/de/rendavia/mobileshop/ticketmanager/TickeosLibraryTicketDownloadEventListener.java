// Stands in for the vendor mobile-ticket SDK (not served): the course of a ticket template download.
package de.rendavia.mobileshop.ticketmanager;

import de.rendavia.mobileshop.ticketkauf.mticket.model.ticket.TicketIdentification;
import de.rendavia.mobileshop.ticketkauf.mticket.request.HttpResponseStatus;

public interface TickeosLibraryTicketDownloadEventListener extends TickeosLibraryEventListener {
    void onTicketDownloadStarted(TicketIdentification ticket);

    void onTicketDownloadFinished(TicketIdentification ticket);

    void onTicketDownloadFailed(TicketIdentification ticket, HttpResponseStatus status);
}
