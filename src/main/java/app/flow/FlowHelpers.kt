package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

fun <T : Any> Dc.r_2<T>.stateInScope(coroutineScope: CoroutineScope): Flow<AsyncValue<T>> =
    vd.f_2.b(this).stateInFlow(coroutineScope)

// Upstream values are pushed into the collector from a coroutine launched in the given scope.
fun <T> Flow<T>.stateInFlow(coroutineScope: CoroutineScope): Flow<AsyncValue<T>> {
    val mutableStateFlow = DiscountOption.create<T>()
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
