package app.store

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A screen's state and the events that change it: [state] replays the latest state to each new
 * subscriber, and every event accepted by [events] runs [reduce] with the state of that moment.
 * Disposing it stops the work still running.
 */
class Store<S : Any, E : Any>(
    initial: S,
    private val reduce: suspend Store<S, E>.(state: S, event: E) -> Unit,
) : Disposable {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val states = BehaviorRelay.createDefault(initial)
    val state: Observable<S> = states.hide()
    val events: Relay<E> = PublishRelay.create<E>().toSerialized()
    private val subscription = events.subscribe { event -> scope.launch { reduce(states.value!!, event) } }

    fun setState(state: S) = states.accept(state)

    override fun dispose() {
        subscription.dispose()
        scope.cancel()
    }

    override fun isDisposed() = subscription.isDisposed
}
