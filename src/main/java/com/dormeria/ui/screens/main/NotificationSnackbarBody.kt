/*
 * Renders one in-app notification as an AnnouncementBanner inside its snackbar. The title and
 * message are resolved from UiText to strings, and the icon and accent are chosen from the
 * notification. The close callback always dismisses the snackbar and reports the notification
 * dismissed. An action callback is built only when onAction is non-null; otherwise the banner
 * receives null for it.
 */
package com.dormeria.ui.screens.main

import androidx.compose.runtime.Composable
import com.google.android.material.snackbar.Snackbar
import app.dropdown.AnnouncementBanner
import home.InAppNotificationViewModel
import home.notificationAccent
import home.notificationIcon
import inapp.InAppNotification
import app.text.UiTextResolver

internal class NotificationSnackbarBody(
    private val notification: InAppNotification,
    private val onAction: (() -> Unit)?,
    private val snackbar: Snackbar,
    private val viewModel: InAppNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        val title = UiTextResolver.resolve(notification.title())
        val message = UiTextResolver.resolve(notification.message())
        AnnouncementBanner(
            title,
            message,
            NotificationDismissAction(
                snackbar = snackbar,
                viewModel = viewModel,
                notification = notification
            ),
            onAction?.let { action ->
                NotificationActionClick(
                    snackbar = snackbar,
                    viewModel = viewModel,
                    notification = notification,
                    action = action
                )
            },
            notificationIcon(notification),
            notificationAccent(notification)
        )
    }
}
