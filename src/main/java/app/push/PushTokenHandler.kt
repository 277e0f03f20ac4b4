/*
 * Passes each new Firebase registration token to the Airship Firebase integration with the
 * application, logging first when info logging is enabled.
 */
package app.push

import android.app.Application
import com.urbanairship.push.fcm.AirshipFirebaseIntegration
import app.logging.LogLevel
import app.logging.Logger
import app.push.token.TokenHandler

internal class PushTokenHandler(
    private val application: Application,
) : TokenHandler {

    override fun handleToken(
        token: String,
    ) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Receive and process new token")
        }
        AirshipFirebaseIntegration.processNewToken(
            application,
            token,
        )
    }
}
