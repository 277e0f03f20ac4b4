package app.flow

/**
 * A one-shot event: its value, and an acknowledgement that the value was handled.
 */
interface AsyncValue<T> {
    /**
     * Suspending load in Java form, which may return the coroutine suspension marker.
     */
    suspend fun load()
    val value: T
}
