/*
 * Bridges Rx sources and coroutine flows into lifecycle-aware collection on Android. Every observe
 * overload ends in launchCollect, which picks the effective owner, launches in its lifecycleScope
 * and collects only while that lifecycle is at least STARTED. Completable and Single are wrapped
 * in callback flows, and Observable goes through the rx2 adapter. The owner-first top-level
 * functions and the FlowObserver object forward to the extension forms.
 */
package app.lifecycle

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * Emits Unit once on completion and turns an Rx error into the flow's failure. awaitClose keeps
 * the flow open until the collector stops, then disposes the Rx subscription.
 */
private fun Completable.asFlow(): Flow<Unit> = callbackFlow {
    val disposable = subscribe(
        { trySend(Unit) },
        { e -> close(e) },
    )
    awaitClose { disposable.dispose() }
}

/**
 * Same bridge for Single: the success value is sent once, and an error closes the flow with that
 * exception.
 */
private fun <T : Any> Single<T>.asFlow(): Flow<T> = callbackFlow {
    val disposable = subscribe(
        { value -> trySend(value) },
        { e -> close(e) },
    )
    awaitClose { disposable.dispose() }
}

fun <T> LifecycleOwner.launchCollect(
    flow: Flow<T>,
    onValue: (T) -> Unit,
): Job {
    // The owner is resolved once, at call time. A fragment whose view does not exist yet stays
    // bound to its own lifecycle, not to a view lifecycle created later.
    val owner = viewLifecycleOf(this)
    return owner.lifecycleScope.launch {
        // flowWithLifecycle cancels upstream below STARTED and restarts it on return. An Rx-backed
        // flow therefore resubscribes to its source each time the owner starts again, for example
        // after coming back from the background.
        flow
            .flowWithLifecycle(owner.lifecycle)
            .collectLatest { onValue(it) }
    }
}

fun LifecycleOwner.observeCompletable(
    completable: Completable,
    onComplete: () -> Unit,
) {
    launchCollect<Unit>(completable.asFlow()) { onComplete() }
}

fun <T : Any> LifecycleOwner.observeSingle(
    single: Single<T>,
    onValue: (T) -> Unit,
) {
    launchCollect(single.asFlow(), onValue)
}

fun <T : Any> LifecycleOwner.observeObservable(
    observable: Observable<T>,
    onValue: (T) -> Unit,
) {
    // Uses the kotlinx-coroutines-rx2 asFlow rather than the private wrappers above, since an
    // Observable may emit many values.
    launchCollect(observable.asFlow(), onValue)
}

// Fragments with a view are observed through their view lifecycle.
private fun viewLifecycleOf(owner: LifecycleOwner): LifecycleOwner =
    if (owner is Fragment && owner.view != null) owner.viewLifecycleOwner else owner

fun <T> LifecycleOwner.observe(flow: Flow<T>, onValue: (T) -> Unit) {
    launchCollect(flow, onValue)
}

/**
 * Overload resolution picks the matching named helper from the static type of the argument.
 */
fun <T : Any> LifecycleOwner.observe(observable: Observable<T>, onValue: (T) -> Unit) = observeObservable(observable, onValue)

fun <T : Any> LifecycleOwner.observe(single: Single<T>, onValue: (T) -> Unit) = observeSingle(single, onValue)

fun LifecycleOwner.observe(completable: Completable, onComplete: () -> Unit) = observeCompletable(completable, onComplete)

/**
 * Each owner-first function needs its own JvmName, because its JVM signature would otherwise match
 * the extension observe, which takes its receiver as the first parameter.
 */
@JvmName("observeFlowOf")
fun <T> observe(owner: LifecycleOwner, flow: Flow<T>, onValue: (T) -> Unit) = owner.observe(flow, onValue)

@JvmName("observeObservableOf")
fun <T : Any> observe(owner: LifecycleOwner, observable: Observable<T>, onValue: (T) -> Unit) = owner.observe(observable, onValue)

@JvmName("observeSingleOf")
fun <T : Any> observe(owner: LifecycleOwner, single: Single<T>, onValue: (T) -> Unit) = owner.observe(single, onValue)

@JvmName("observeCompletableOf")
fun observe(owner: LifecycleOwner, completable: Completable, onComplete: () -> Unit) = owner.observe(completable, onComplete)

/**
 * observeEvent takes the same path as observe. Events get no one-shot or replay handling beyond
 * what the source flow itself provides.
 */
@JvmName("observeEventFlowOf")
fun <T> observeEvent(owner: LifecycleOwner, flow: Flow<T>, onValue: (T) -> Unit) = owner.observe(flow, onValue)

@JvmName("observeEventObservableOf")
fun <T : Any> observeEvent(owner: LifecycleOwner, observable: Observable<T>, onValue: (T) -> Unit) = owner.observe(observable, onValue)

/** The observe helpers in one place, for callers that name the owner first. */
object FlowObserver {
    fun <T> observe(owner: LifecycleOwner, flow: Flow<T>, onValue: (T) -> Unit) = owner.observe(flow, onValue)
    fun <T : Any> observe(owner: LifecycleOwner, observable: Observable<T>, onValue: (T) -> Unit) = owner.observe(observable, onValue)
    fun <T> observeEvent(owner: LifecycleOwner, flow: Flow<T>, onValue: (T) -> Unit) = owner.observe(flow, onValue)
    fun <T : Any> observeEvent(owner: LifecycleOwner, observable: Observable<T>, onValue: (T) -> Unit) = owner.observe(observable, onValue)
    // invoke lets callers write FlowObserver(owner, flow) { ... }.
    operator fun <T> invoke(owner: LifecycleOwner, flow: Flow<T>, onValue: (T) -> Unit) = owner.observe(flow, onValue)
}
