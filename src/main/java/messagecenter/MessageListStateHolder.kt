package messagecenter

/** What the message center shows. */
sealed class MessageListStateHolder {
    open val selectedMessages: Set<String> = emptySet()
    val isSelectionMode get() = selectedMessages.isNotEmpty()

    data object Loading : MessageListStateHolder()

    /** [isOptedOut] enables the button that turns the marketing features on. */
    data class OptedOut(val isOptedOut: Boolean) : MessageListStateHolder()

    data class MessageListState(
        val messages: List<MessageEntry>,
        override val selectedMessages: Set<String>,
    ) : MessageListStateHolder()
}
