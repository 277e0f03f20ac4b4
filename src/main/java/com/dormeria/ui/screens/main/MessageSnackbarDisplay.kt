package com.dormeria.ui.screens.main

import snackbar.showSnackbar
import app.text.UiText
import com.google.android.material.snackbar.Snackbar

/**
 * Shows the message for a long duration and with no action label.
 */
internal class MessageSnackbarDisplay(private val activity: MainActivity) : (UiText) -> Unit {
    override fun invoke(message: UiText) {
        activity.showSnackbar(
            message = message,
            duration = Snackbar.LENGTH_LONG,
            actionLabel = null
        ).show()
    }
}
