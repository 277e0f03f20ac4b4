/*
 * Builds view models by looking up the requested class in a map of creator functions; an unmapped
 * class throws IllegalStateException.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the app-wide view models from their creators. */
class ViewModelFactory(private val creators: Map<Class<out ViewModel>, () -> ViewModel>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        (creators[modelClass] ?: error("No view model $modelClass")).invoke() as T
}
