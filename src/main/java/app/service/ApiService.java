/*
 * Combines the account, ride, payment, ticketing and misc API interfaces into one type.
 */
package app.service;

public interface ApiService extends AccountApi, RideApi, PaymentApi, TicketingApi, MiscApi {
}
