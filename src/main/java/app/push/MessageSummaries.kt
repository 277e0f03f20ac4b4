package app.push

import app.inbox.model.InboxMessage
import com.urbanairship.messagecenter.Message
import java.time.Instant

/**
 * Converts Airship messages into the app's message summaries.
 */
fun List<Message>.toMessageSummaries(

): Set<InboxMessage> = filterValidMessages()
    .buildSummarySet(

    )

/**
 * Filter out any messages that shouldn't be displayed.
 */
private fun List<Message>.filterValidMessages(

): List<Message> = filterNot { message ->
    message.isDeleted || message.isExpired
}

/**
 * Build a set containing message summaries.
 */
private fun List<Message>.buildSummarySet(

): Set<InboxMessage> = mapTo(
    destination = HashSet(),
) { message ->
    InboxMessage(
        messageId = message.messageId,
        title = message.title,
        isRead = message.isRead,
        sentDate = Instant.ofEpochMilli(message.sentDateMS),
    )
}
