/*
 * A factory, given the Application, builds the handler that receives each incoming push
 * RemoteMessage.
 */
package app.push.message

import android.app.Application
import com.google.firebase.messaging.RemoteMessage

interface MessageHandler {
    fun handleMessage(message: RemoteMessage)
}

interface MessageHandlerFactory {
    fun createMessageHandler(application: Application): MessageHandler
}
