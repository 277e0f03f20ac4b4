package app.service

import app.strings.CommonStrings
import app.text.UiText

/** The text to show for a failed call: the server's message, else a network or generic error. */
fun ApiResult<*>.errorText(): UiText = when (this) {
    is ApiResult.Error -> messageOf()?.let(UiText::of) ?: UiText.of(CommonStrings.errorGeneric)
    is ApiResult.ConnectivityFailure -> UiText.of(CommonStrings.ERROR_NETWORK)
    else -> UiText.of(CommonStrings.errorGeneric)
}
