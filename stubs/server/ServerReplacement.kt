// Stands in for the backend server (the network client behind ApiService): answers every call
// from the request and the in-memory ServerState, one class per area of the API.
package server

import app.service.AccountApi
import app.service.ApiService
import app.service.MiscApi
import app.service.PaymentApi
import app.service.RideApi
import app.service.TicketingApi

class ServerReplacement(val state: ServerState = ServerState()) : ApiService,
    AccountApi by AccountServer(state),
    RideApi by RideServer(state),
    PaymentApi by PaymentServer(state),
    TicketingApi by TicketingServer(state),
    MiscApi by MiscServer(state)
