/*
 * Supplies a view model taken from a freshly built component, wired from the shared app settings,
 * support component, dependency graph, navigation config and a new navigator.
 */
package app.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.config.AppNavigationConfig
import app.di.DependencyGraph
import core.AppSettings
import ui.navigation.createNavigator

internal data object ContactSelvaTecSupportViewModelFactory : ViewModelProvider.Factory {
    /**
     * SupportComponent.instance is lateinit, so it must be assigned before this runs.
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
    ): T = ContactSelvaTecComponent.builder(
    ).appSettings(
        AppSettings.instance,
    ).supportComponent(
        SupportComponent.instance,
    ).dependencyGraph(
        DependencyGraph.component(
        ),
    ).appNavigationConfig(
        AppNavigationConfig.instance,
    ).navigator(
        createNavigator(
        ),
    ).build(
    ).viewModel as T
}
