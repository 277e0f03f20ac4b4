// Stands in for the vendor mobile-ticket SDK (not served): how the SDK names one ticket.
package de.rendavia.mobileshop.ticketkauf.mticket.model.ticket;

public interface TicketIdentification {
    String getHost();

    String getTicketId();

    String getCustomerCode();
}
