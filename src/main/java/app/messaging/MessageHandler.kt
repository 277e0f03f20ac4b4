package app.messaging

import com.google.firebase.messaging.RemoteMessage

/** Receives what the push service receives. */
interface MessageHandler {
    fun onNewToken(token: String) {}
    fun onMessageReceived(message: RemoteMessage)
}
