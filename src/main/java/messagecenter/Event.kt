package messagecenter

/** What the user does on the message center screen. */
sealed class Event {
    data object EnableMarketingFeatures : Event()
    data object ClearSelection : Event()
    data object DeleteSelection : Event()
    data class MarkAsRead(val messageIds: Set<String>) : Event()
    data class ToggleSelection(val messageId: String) : Event()
}
