package app.lifecycle

import Dc.b_2
import Dc.o_2
import Dc.u_2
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
import vd.b

private fun b_2.asFlow(): Flow<Unit> = callbackFlow {
    // Errors close the flow, failing the collector.
    val disposable = p(
        { trySend(Unit) },
        { e -> close(e) },
    )
    // awaitClose keeps the flow open until collection stops, then disposes; without it
    // callbackFlow fails once the block returns.
    awaitClose { disposable.dispose() }
}

private fun <T : Any> u_2<T>.asFlow(): Flow<T> = callbackFlow {
    val disposable = B(
        { value -> trySend(value) },
        { e -> close(e) },
    )
    awaitClose { disposable.dispose() }
}

fun <T : Any> LifecycleOwner.launchCollect(
    flow: Flow<T>,
    onValue: (T) -> Unit,
): Job {
    // Before the view exists, the fragment's own lifecycle scopes the job.
    val owner = viewLifecycleOf(this)
    return owner.lifecycleScope.launch {
        // Collection runs only while STARTED; each restart collects again, so callback flows
        // subscribe anew.
        flow
            .flowWithLifecycle(owner.lifecycle)
            .collectLatest { onValue(it) }
    }
}

fun LifecycleOwner.observeCompletable(
    completable: b_2,
    onComplete: () -> Unit,
) {
    launchCollect<Unit>(completable.asFlow()) { onComplete() }
}

fun <T : Any> LifecycleOwner.observeSingle(
    single: u_2<T>,
    onValue: (T) -> Unit,
) {
    launchCollect(single.asFlow(), onValue)
}

fun <T : Any> LifecycleOwner.observeObservable(
    observable: o_2<T>,
    onValue: (T) -> Unit,
) {
    launchCollect(observable.b(), onValue)
}

// Fragments with a view are observed through their view lifecycle.
private fun viewLifecycleOf(owner: LifecycleOwner): LifecycleOwner =
    if (owner is Fragment && owner.view != null) owner.viewLifecycleOwner else owner
