package inapp

import app.text.UiText
import destination.Destination

/** An announcement the server has for the user, shown as a snackbar until dismissed. */
data class InAppNotification(
    val id: String,
    val title: String,
    val message: String,
    val kind: Kind,
    val url: String? = null,
    val destination: Destination? = null,
) {
    enum class Kind { INFO, WARNING }

    fun title(): UiText = UiText.fromString(title)

    fun message(): UiText = UiText.fromString(message)
}
