package app.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** The app's push service: each message and token goes to the messaging SDK, then to the fallback notifier. */
class PushMessagingService : FirebaseMessagingService() {
    private val messageHandler by lazy { PushMessageHandlerFactory().createMessageHandler(application) }
    private val tokenHandler by lazy { PushTokenHandlerFactory().createTokenHandler(application) }
    private val fallbackNotifier by lazy { FallbackNotifier(this) }

    override fun onMessageReceived(message: RemoteMessage) {
        messageHandler.handleMessage(message)
        fallbackNotifier.onMessageReceived(message)
    }

    override fun onNewToken(token: String) {
        tokenHandler.handleToken(token)
        fallbackNotifier.onNewToken(token)
    }
}
