package app.push

import app.inbox.InboxMessagesProvider
import app.inbox.model.InboxMessage
import com.urbanairship.messagecenter.Inbox
import com.urbanairship.messagecenter.InboxListener
import com.urbanairship.messagecenter.MessageCenter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Streams the current set of inbox message summaries from the Airship inbox and sends an
 * updated set whenever the inbox changes while the flow is collected.
 */
internal class InboxMessageSource : InboxMessagesProvider {
    /**
     * One shared callbackFlow; each collector gets the current messages first and then every
     * update until it cancels.
     */
    private val messageFlow: Flow<Set<InboxMessage>> = callbackFlow {
        // Sends only while the channel is open, so an inbox callback arriving after cancellation
        // is not sent.
        val sendMessages: () -> Unit = {
            val messages = inbox.messages
                .toMessageSummaries()
            if (!isClosedForSend) {
                trySendBlocking(messages)
            }
        }
        val listener = InboxListener { sendMessages() }
        inbox.addListener(listener)
        // The current state is sent immediately, so collectors never wait for the first inbox
        // change; trySendBlocking blocks while the buffer is full.
        trySendBlocking(
            inbox.messages.toMessageSummaries(),
        )
        awaitClose {
            inbox.removeListener(listener)
        }
    }

    private val inbox: Inbox
        get() = MessageCenter.shared().inbox

    override fun invoke(): Flow<Set<InboxMessage>> = messageFlow
}
