/*
 * Builds a fresh Dagger component from the shared settings and core singletons on each create
 * call, and returns its view model unchecked-cast to whatever class was requested.
 */
package app.permission.rationale

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.CoreComponent
import core.AppSettings

object PermissionRationaleViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DaggerPermissionRationaleComponent.builder()
        .appSettings(AppSettings.instance)
        .coreComponent(CoreComponent.instance)
        .build()
        .viewModel()
        as T
}
