/*
 * Runs when an in-app notification's action is clicked. It records the click, dismisses the
 * snackbar and marks the notification dismissed in the view model, and only then runs the supplied
 * action.
 */
package com.dormeria.ui.screens.main

import analytics.NotificationActionClicked
import com.google.android.material.snackbar.Snackbar
import home.InAppNotificationViewModel
import inapp.InAppNotification
import analytics.track

internal class NotificationActionClick(
    private val snackbar: Snackbar,
    private val viewModel: InAppNotificationViewModel,
    private val notification: InAppNotification,
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        track(NotificationActionClicked)
        snackbar.dismiss()
        viewModel.onNotificationDismissed(notification)
        action()
    }
}
