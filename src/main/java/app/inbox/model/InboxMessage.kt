/*
 * One inbox entry: its id, title, read flag and send time.
 */
package app.inbox.model

import java.time.Instant

data class InboxMessage(
    val messageId: String,
    val title: String,
    val isRead: Boolean,
    val sentDate: Instant,
)
