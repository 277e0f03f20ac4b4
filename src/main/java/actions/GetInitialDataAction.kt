package actions

import app.service.ApiService

/** The ticket products on sale, for a ride or ([rideId] null) in general. */
class GetInitialDataAction(private val api: ApiService) {
    suspend operator fun invoke(rideId: String?) = api.fetchTicketingProducts(rideId)
}
