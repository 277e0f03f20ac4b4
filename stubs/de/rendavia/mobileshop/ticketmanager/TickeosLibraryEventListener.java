// Stands in for the vendor mobile-ticket SDK (not served): what TicketManagerLibrary tells of.
package de.rendavia.mobileshop.ticketmanager;

public interface TickeosLibraryEventListener {
}
