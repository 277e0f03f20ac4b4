package app.support

import app.service.ItemMatcher
import com.dormeria.lib.api.models.ApiErrorBody.ApiError

/**
 * Forwards errors returned by the API to the support notifier.
 */
internal class ApiErrorSupportHandler(
    private val notifier: SupportMessageSender,
) : ItemMatcher<ApiError> {

    /**
     * Sends the message of the matching API error to the notifier.
     *
     * @return True if [statusCode] is 422 and a matching error was found in [apiErrors].
     */
    override fun matches(apiErrors: List<ApiError>, statusCode: Int): Boolean {
        // The lookup runs for every status code, but only a 422 with a match notifies and returns
        // true.
        val matchingError = ApiErrorLookup.findMatchingError(apiErrors)

        if (statusCode == 422 && matchingError != null) {
            notifier.sendMessage(matchingError.message)
            return true
        }
        return false
    }
}
