/*
 * Turns incoming push messages into plain notifications on one fallback channel. onMessageReceived
 * first checks that notifications are enabled app-wide, then that the fallback channel is not
 * switched off, then that the message has a notification body. A failed check logs and drops the
 * message. Only after all three pass is the channel created if absent and the body posted as a
 * big-text notification under a random id.
 */
package app.push

import android.app.NotificationChannel
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.logging.LogLevel
import app.logging.Logger
import com.google.firebase.messaging.R as FcmR
import com.google.firebase.messaging.RemoteMessage
import kotlin.random.Random
import app.messaging.MessageHandler
import app.resources.ColorResources
import icons.IconResources

class FallbackNotifier(private val context: Context) : MessageHandler {

    /**
     * Creates the channel only when none with this id is registered, so an existing channel is
     * left as it is; the label is a Firebase messaging string resource.
     */
    private fun ensureChannel(manager: NotificationManagerCompat) {
        if (manager.getNotificationChannel(FALLBACK_NOTIFICATION_CHANNEL_ID) != null) {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(manager, "NotificationChannel with id $FALLBACK_NOTIFICATION_CHANNEL_ID exists already...")
            }
        } else {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(
                    manager,
                    "NotificationChannel with id $FALLBACK_NOTIFICATION_CHANNEL_ID doesn't exist. Create it now...",
                )
            }
            val channelName = context.getString(FcmR.string.fcm_fallback_notification_channel_label)
            manager.createNotificationChannel(createChannelInstance(channelName))
        }
    }

    /**
     * A missing channel counts as enabled because it is created with default importance just
     * before posting; only a channel set to IMPORTANCE_NONE blocks.
     */
    private fun isChannelEnabled(manager: NotificationManagerCompat): Boolean {
        val channel = manager.getNotificationChannel(FALLBACK_NOTIFICATION_CHANNEL_ID)
        return channel == null || channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
    }

    private fun showNotification(manager: NotificationManagerCompat, message: String) {
        val notification = buildNotification(message)
        // A fresh random id means a later message usually adds a new notification instead of
        // replacing an earlier one.
        val id = Random.nextInt()
        manager.notify(id, notification)
    }

    /**
     * The text appears both collapsed and expanded through BigTextStyle; no title is set, and the
     * accent color comes from app resources.
     */
    private fun buildNotification(text: String) =
        NotificationCompat.Builder(context, FALLBACK_NOTIFICATION_CHANNEL_ID)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setSmallIcon(IconResources.notificationIcon)
            .setContentText(text)
            .setColorized(true)
            .setColor(context.getColor(ColorResources.notificationColor))
            .build()

    /**
     * Delegates to the inherited implementation and adds nothing.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val manager = NotificationManagerCompat.from(context)

        // Skip notifications when disabled globally
        if (!manager.areNotificationsEnabled()) {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(this, "Notifications are disabled and/or we don't have permission to send notifications")
            }
            return
        }

        // Skip notifications when disabled for our channel
        if (!isChannelEnabled(manager)) {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(this, "Global notifications are enabled, but channel is disabled")
            }
            return
        }

        // Create channel before showing notification
        val body = message.notification?.body ?: run {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warning(this, WARNING_EXPECTING_NON_NULL_BODY, null)
            }
            return
        }
        ensureChannel(manager)

        // Show simple fallback notification
        showNotification(manager, body)
    }

    companion object {
        private const val FALLBACK_NOTIFICATION_CHANNEL_ID =
            "fcm_fallback_notification_channel"
        private const val WARNING_EXPECTING_NON_NULL_BODY =
            "Notification data 'body' is null. " +
                    "In case the app is in foreground and this message was send by our backend, this is an error."

        /**
         * New channels start at default importance; later user changes are what isChannelEnabled
         * reads.
         */
        private fun createChannelInstance(channelName: String): NotificationChannel {
            return NotificationChannel(
                FALLBACK_NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManagerCompat.IMPORTANCE_DEFAULT,
            )
        }
    }
}
