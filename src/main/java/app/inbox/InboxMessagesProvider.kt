package app.inbox

import app.inbox.model.InboxMessage
import kotlinx.coroutines.flow.Flow

/** The messages in the user's inbox, as they change. */
interface InboxMessagesProvider {
    operator fun invoke(): Flow<Set<InboxMessage>>

    companion object {
        lateinit var instance: InboxMessagesProvider
    }
}
