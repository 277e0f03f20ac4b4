/*
 * Attaches binders to the lifecycle, sharing one CompositeDisposable that defaults to a new one.
 */
package app.drawer

import androidx.lifecycle.Lifecycle
import io.reactivex.disposables.CompositeDisposable

fun Lifecycle.bindViewBinders(viewBinders: List<ViewBinder>, disposables: CompositeDisposable = CompositeDisposable()) {
    addObserver(ViewBinderObserver(viewBinders, disposables))
}
