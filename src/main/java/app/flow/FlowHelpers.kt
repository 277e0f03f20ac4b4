/*
 * Wraps an Rx observable or a flow so that each upstream value reaches collectors as a
 * PendingEvent. A coroutine launched in the caller's scope forwards values into an EventChannel,
 * and the channel's flow is returned. Collectors use transformCollect or collectEach, which unwrap
 * each event and run the block on its value.
 */
package app.flow

import io.reactivex.ObservableSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

fun <T : Any> ObservableSource<T>.stateInScope(coroutineScope: CoroutineScope): Flow<PendingEvent<T>> =
    asFlow().stateInFlow(coroutineScope)

// Upstream values are pushed into the collector from a coroutine launched in the given scope.
fun <T> Flow<T>.stateInFlow(coroutineScope: CoroutineScope): Flow<PendingEvent<T>> {
    val channel = EventChannel.create<T>()
    coroutineScope.launch {
        channel.emitAll(this@stateInFlow)
    }
    return channel.asFlow()
}

suspend fun <T> Flow<PendingEvent<T>>.transformCollect(transform: suspend (T) -> Unit) {
    collect(object : FlowCollector<PendingEvent<T>> {
        override suspend fun emit(value: PendingEvent<T>) {
            // For each value, transform runs before acknowledge().
            transform(value.value)
            // If transform throws, the exception leaves emit before this line, so that event is
            // never acknowledged.
            value.acknowledge()
        }
    })
}

suspend fun <T> Flow<PendingEvent<T>>.collectEach(transform: suspend (T) -> Unit) = transformCollect(transform)
