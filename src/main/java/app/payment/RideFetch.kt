/*
 * Fetches a ride's status and returns only its version as a success Result. Any failure is logged
 * and becomes an ApiErrorResponse: the server's message when one exists, a connectivity failure
 * for network errors, and a generic failure otherwise.
 */
package app.payment

import app.error.ApiErrorResponse
import app.logging.LogLevel
import app.logging.Logger
import app.service.ApiService
import app.service.handleApiResult
import app.service.logApiError
import app.service.messageOf
import result.success

/**
 * Entry point for the module. The rideId also appears in the API-error log message.
 */
internal suspend fun fetchRide(iokiService: ApiService, rideId: String) = fetchRideInternal(iokiService, rideId)

private suspend fun fetchRideInternal(iokiService: ApiService, rideId: String) =
    iokiService.fetchRideStatus(rideId).handleApiResult(
        onSuccess = { data -> data.version.success() },
        onApiError = { apiResult ->
            iokiService.logApiError(apiResult) { "error when loading rideId: $rideId" }
            apiResult.messageOf()?.let { ApiErrorResponse.fromMessage(it) }
                ?: ApiErrorResponse.genericFailure()
        },
        onConnectivityFailure = {
            val error = it.error
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warning(iokiService, "Connectivity error. Failed to fetch ride", error)
            }
            ApiErrorResponse.connectivityFailure()
        },
        onUnexpectedFailure = {
            val error = it.error
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(iokiService, "Failed to fetch ride", error)
            }
            ApiErrorResponse.genericFailure()
        }
    )
