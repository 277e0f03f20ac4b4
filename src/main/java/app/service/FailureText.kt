package app.service

import app.strings.CommonStrings
import app.text.UiText
import app.text.asText

/** The text to show for a call that did not succeed: the server's message, else a generic one. */
fun ApiResult<*>.failureText(): UiText = when (this) {
    is ApiResult.Error -> messageOf()?.asText() ?: CommonStrings.errorGeneric.asText()
    is ApiResult.ConnectivityFailure -> CommonStrings.ERROR_NETWORK.asText()
    else -> CommonStrings.errorGeneric.asText()
}
