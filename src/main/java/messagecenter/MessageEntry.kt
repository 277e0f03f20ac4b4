package messagecenter

import java.time.Instant

/** One row of the message center. */
data class MessageEntry(
    val id: String,
    val title: String,
    val sentDate: Instant,
    val isRead: Boolean,
    val isSelected: Boolean,
) {
    fun isUnread() = !isRead
}
