package app.inbox

import app.inbox.model.InboxMessage
import kotlinx.coroutines.flow.Flow

/** The inbox's messages now and again after each change. */
interface InboxMessagesProvider {
    operator fun invoke(): Flow<Set<InboxMessage>>
}
