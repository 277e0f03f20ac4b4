package app.editemail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di.DependencyGraph
import core.AppSettings
import app.tracking.TrackingModule

object EditEmailViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Builds a new component on every create call; ViewModelProvider caches the result per
        // owner, so this runs once per store.
        val appComponent = AppComponent.builder()
            .dependencies(DependencyGraph.get())
            .settings(AppSettings.get())
            .tracking(TrackingModule.get())
            .build()
        val viewModel = appComponent.viewModel()
        // modelClass is ignored, so a request for any other class fails with ClassCastException at
        // the caller.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
