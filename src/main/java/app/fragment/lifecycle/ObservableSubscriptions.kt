package app.fragment.lifecycle

import disposal.DisposableBag
import reactive.Observable
import reactive.Scheduler
import schedulers.AndroidSchedulers

/**
 * Observes [observable] on [scheduler] (the main thread by default, unchanged when null),
 * runs [block] for each item and adds the subscription to [disposables].
 */
fun <T : Any> subscribeTo(
    observable: Observable<T>,
    disposables: DisposableBag,
    scheduler: Scheduler? = AndroidSchedulers.mainThread(),
    block: (T) -> Unit,
) {
    // An explicit null scheduler keeps the observable's own thread; leaving the argument out
    // switches to the main thread.
    val stream = scheduler?.let { observable.observeOn(it) } ?: observable
    // Disposing the bag ends this subscription.
    disposables.add(stream.subscribe(block))
}
