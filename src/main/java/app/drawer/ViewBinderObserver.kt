/*
 * Subscribes every binder on ON_START and clears their shared disposables on ON_STOP, so
 * subscriptions exist only while the lifecycle is started.
 */
package app.drawer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable

internal class ViewBinderObserver(
    private val viewBinders: List<ViewBinder>,
    private val disposables: CompositeDisposable,
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        viewBinders.forEach { binder ->
            binder.bindViewCommands(disposables)
            binder.bindRepositoryCommands(disposables)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // clear() rather than dispose() keeps the container usable, so the next ON_START can add
        // subscriptions again.
        disposables.clear()
    }
}
