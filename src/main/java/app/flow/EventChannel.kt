package app.flow

import app.text.UiText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update

/** One-shot errors for the screen to show: each stays pending until a collector handles it. */
typealias ErrorFlow = Flow<PendingEvent<UiText>>

/**
 * Events that are handed on one at a time, oldest first. An event stays pending until a collector
 * acknowledges it (PendingEvent.acknowledge), so one that a stopped collector did not handle reaches the
 * next collector, and a handled one reaches no collector again.
 */
class EventChannel<T> private constructor() : FlowCollector<T> {
    private val pending = MutableStateFlow<List<Event>>(emptyList())

    private inner class Event(override val value: T) : PendingEvent<T> {
        override suspend fun acknowledge() = pending.update { it - this }
    }

    override suspend fun emit(value: T) = pending.update { it + Event(value) }

    val flow: Flow<PendingEvent<T>> = pending.mapNotNull { it.firstOrNull() }.distinctUntilChanged()

    fun asEventFlow(): Flow<PendingEvent<T>> = flow

    fun asFlow(): Flow<PendingEvent<T>> = flow

    companion object {
        fun <T> create(): EventChannel<T> = EventChannel()
    }
}
