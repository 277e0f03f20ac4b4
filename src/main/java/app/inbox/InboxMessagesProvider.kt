package app.inbox

import java.time.Instant
import kotlinx.coroutines.flow.Flow

/** The messages in the user's inbox, as they change. */
interface InboxMessagesProvider {
    operator fun invoke(): Flow<Set<InboxMessage>>

    companion object {
        lateinit var instance: InboxMessagesProvider
    }
}

data class InboxMessage(val messageId: String, val title: String, val isRead: Boolean, val sentDate: Instant)
