package app.dialog

import event.ClickEvent
import app.text.UiText

/**
 * Sealed, so a when over it, such as in showErrorDialog, covers both states without an else.
 */
sealed class DialogState {
    /**
     * state for an information only dialog, matches a single button.
     */
    data class DismissibleState(
        val text: UiText
    ) : DialogState() {
        override fun toString(): String = "Dismissible(text=$text)"
    }

    /**
     * state for a retryable dialog
     *
     * @property text error message
     * @property onRetryEvent event passed to onRetry when the retry button is pressed
     */
    data class RetryableState(
        val text: UiText,
        val onRetryEvent: ClickEvent
    ) : DialogState() {
        override fun toString(): String = "Retryable(text=$text, onRetryEvent=$onRetryEvent)"
    }
}
