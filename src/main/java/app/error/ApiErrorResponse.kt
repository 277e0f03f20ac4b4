/*
 * Three kinds of failure, each turned into user-facing text by message(): Network and Unknown use
 * fixed string resources, and Server carries its own text. The companion builds them either bare
 * or already wrapped as a failed Result.
 */
package app.error

import app.payment.ApiResponse
import app.strings.CommonStrings
import app.text.UiText
import result.Result
import result.failure

/** Why a server call failed, as the user is told. */
sealed class ApiErrorResponse : ApiResponse<Nothing> {
    data object Network : ApiErrorResponse()
    data class Server(val text: UiText) : ApiErrorResponse()
    data object Unknown : ApiErrorResponse()

    fun message(): UiText = when (this) {
        Network -> UiText.fromResource(CommonStrings.ERROR_NETWORK)
        is Server -> text
        Unknown -> UiText.fromResource(CommonStrings.ERROR_GENERIC)
    }

    companion object {
        fun fromMessage(message: String): Result<Nothing, ApiErrorResponse> = Server(UiText.fromString(message)).failure()
        fun genericFailure(): Result<Nothing, ApiErrorResponse> = Unknown.failure()
        fun connectivityFailure(): Result<Nothing, ApiErrorResponse> = Network.failure()
        fun fromUiText(text: UiText): ApiErrorResponse = Server(text)
        fun genericError(): ApiErrorResponse = Unknown
        /**
         * An empty result counts as a server error carrying the purchase-not-completed text, so
         * message() shows that text.
         */
        fun emptyResult(): ApiErrorResponse = Server(UiText.fromResource(CommonStrings.purchaseNotCompleted))
    }
}
