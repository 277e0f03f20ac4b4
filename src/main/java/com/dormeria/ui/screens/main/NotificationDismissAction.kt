package com.dormeria.ui.screens.main

import analytics.NotificationClosed
import com.google.android.material.snackbar.Snackbar
import home.InAppNotificationViewModel
import inapp.InAppNotification
import analytics.track

/**
 * Tracks the close first, then dismisses the snackbar, and finally reports the notification as
 * dismissed.
 */
internal class NotificationDismissAction(
    private val snackbar: Snackbar,
    private val viewModel: InAppNotificationViewModel,
    private val notification: InAppNotification
) : () -> Unit {
    override fun invoke() {
        track(NotificationClosed)
        snackbar.dismiss()
        viewModel.onNotificationDismissed(notification)
    }
}
