/*
 * Hands each incoming Firebase push message to the Airship Firebase integration, logging the
 * hand-off first when info logging is enabled.
 */
package app.push

import android.app.Application
import com.urbanairship.push.fcm.AirshipFirebaseIntegration
import app.logging.LogLevel
import app.logging.Logger
import app.push.message.MessageHandler
import com.google.firebase.messaging.RemoteMessage

internal class PushMessageHandler(
    private val application: Application,
) : MessageHandler {

    override fun handleMessage(
        message: RemoteMessage,
    ) {
        // The level check skips the log call when info is off.
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Receive and process message")
        }
        AirshipFirebaseIntegration.processMessage(
            application,
            message,
        )
    }
}
