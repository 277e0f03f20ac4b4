package com.dormeria.ui.screens.main

import snackbar.showSnackbar
import app.text.UiText

/**
 * Shows the message with duration 0 and no action label.
 */
internal class MessageSnackbarDisplay(private val activity: MainActivity) : (UiText) -> Unit {
    override fun invoke(message: UiText) {
        activity.showSnackbar(
            message = message,
            duration = 0,
            actionLabel = null
        ).show()
    }
}
