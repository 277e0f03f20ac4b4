package app.flow

import io.reactivex.ObservableSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

fun <T : Any> ObservableSource<T>.stateInScope(coroutineScope: CoroutineScope): Flow<AsyncValue<T>> =
    asFlow().stateInFlow(coroutineScope)

// Upstream values are pushed into the collector from a coroutine launched in the given scope.
fun <T> Flow<T>.stateInFlow(coroutineScope: CoroutineScope): Flow<AsyncValue<T>> {
    val mutableStateFlow = EventChannel.create<T>()
    // Collection runs in coroutineScope, so upstream keeps feeding the returned flow until that
    // scope is cancelled, whether or not anyone collects it.
    coroutineScope.launch {
        mutableStateFlow.emitAll(this@stateInFlow)
    }
    return mutableStateFlow.asFlow()
}

suspend fun <T> Flow<AsyncValue<T>>.transformCollect(transform: suspend (T) -> Unit) {
    collect(object : FlowCollector<AsyncValue<T>> {
        override suspend fun emit(value: AsyncValue<T>) {
            // For each value, transform runs before load().
            transform(value.value)
            value.load()
        }
    })
}

suspend fun <T> Flow<AsyncValue<T>>.collectEach(transform: suspend (T) -> Unit) = transformCollect(transform)
