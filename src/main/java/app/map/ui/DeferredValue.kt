package app.map.ui

import java.util.LinkedList
import java.util.Queue

// Holds a value that may be set only once; callbacks registered before it is set run when it arrives
class DeferredValue<T : Any> {
    private val pendingCallbacks: Queue<T.() -> Unit> = LinkedList()
    private var value: T? = null

    @Synchronized
    fun resolve(item: T) {
        // A second set throws IllegalStateException and keeps the first value.
        if (this.value != null) {
            error("Check failed.")
        }
        this.value = item
        // Queued callbacks run in registration order while the lock is held.
        while (pendingCallbacks.isNotEmpty()) {
            pendingCallbacks.remove().invoke(item)
        }
    }

    @Synchronized
    fun update(block: T.() -> Unit) {
        // After the value is set, callbacks run at once on the caller's thread.
        this.value?.let {
            block(it)
        } ?: run {
            this.pendingCallbacks.add(block)
        }
    }
}
