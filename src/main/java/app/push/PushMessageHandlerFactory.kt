/*
 * Creates the handler that routes Firebase messages to Airship for the given application.
 */
package app.push

import android.app.Application
import app.push.message.MessageHandler
import app.push.message.MessageHandlerFactory

class PushMessageHandlerFactory : MessageHandlerFactory {
    override fun createMessageHandler(application: Application): MessageHandler {
        return PushMessageHandler(application)
    }
}
