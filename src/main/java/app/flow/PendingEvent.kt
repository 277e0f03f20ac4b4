package app.flow

/**
 * A one-shot event: its value, and an acknowledgement that the value was handled.
 */
interface PendingEvent<T> {
    /**
     * Marks the value handled, so that no collector gets it again.
     */
    suspend fun acknowledge()
    val value: T
}
