package com.dormeria.ui.screens.main

import androidx.compose.runtime.Composable
import com.google.android.material.snackbar.Snackbar
import home.InAppNotificationViewModel
import inapp.InAppNotification
import app.theme.AppTheme

/**
 * Wraps the body in AppTheme. The optional onDismiss is passed on as the body's onAction.
 */
internal class NotificationSnackbarContent(
    private val notification: InAppNotification,
    private val onDismiss: (() -> Unit)?,
    private val snackbar: Snackbar,
    private val viewModel: InAppNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        AppTheme {
            NotificationSnackbarBody(
                notification = notification,
                onAction = onDismiss,
                snackbar = snackbar,
                viewModel = viewModel
            ).invoke()
        }
    }
}
