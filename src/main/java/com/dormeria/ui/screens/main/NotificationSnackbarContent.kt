/*
 * Used as the content of the ComposeView that MainActivity creates for each notification snackbar.
 * Everything it draws, including a body built from the same notification, snackbar and view model,
 * is rendered under the app theme.
 */
package com.dormeria.ui.screens.main

import androidx.compose.runtime.Composable
import com.google.android.material.snackbar.Snackbar
import home.InAppNotificationViewModel
import inapp.InAppNotification
import app.theme.AppTheme

/**
 * Wraps the body in AppTheme. The optional onAction is passed on to the body.
 */
internal class NotificationSnackbarContent(
    private val notification: InAppNotification,
    private val onAction: (() -> Unit)?,
    private val snackbar: Snackbar,
    private val viewModel: InAppNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        AppTheme {
            NotificationSnackbarBody(
                notification = notification,
                onAction = onAction,
                snackbar = snackbar,
                viewModel = viewModel
            ).invoke()
        }
    }
}
