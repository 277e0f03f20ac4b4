package app.drawer

import androidx.lifecycle.Lifecycle

/**
 * Each call adds one more observer, so calling twice binds everything twice.
 */
fun Lifecycle.bindViewBinders(viewBinders: List<ViewBinder>, disposables: Gc.a_2 = Gc.a_2()) {
    addObserver(ViewBinderObserver(viewBinders, disposables))
}
