package app.fragment.lifecycle

import app.disposables.DisposableBag
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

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

/** The same subscription, called on the observable. */
@JvmName("subscribeToExt")
fun <T : Any> Observable<T>.subscribeTo(
    disposables: DisposableBag,
    scheduler: Scheduler? = AndroidSchedulers.mainThread(),
    block: (T) -> Unit,
) = subscribeTo(this, disposables, scheduler, block)
