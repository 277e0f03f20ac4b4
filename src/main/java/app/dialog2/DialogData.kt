/*
 * Holds the content of a dialog with a title, a message and two buttons, each button carrying a
 * label, an analytics event and an optional dialog event.
 */
package app.dialog2

import app.text.UiText
import app.analytics.AnalyticsEvent
import app.dialog.DialogEvent

data class DialogData(
    val title: UiText,
    val message: UiText,
    val positiveButton: Button,
    val negativeButton: Button,
) {
    data class Button(
        val title: UiText,
        val analyticsEvent: AnalyticsEvent,
        val event: DialogEvent? = null,
    )
}
