/*
 * Builds the onboarding view model through OnboardingComponent using the shared AppSettings and
 * AppEnvironment instances.
 */
package app.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.AppEnvironment
import core.AppSettings

object OnboardingViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted, so any requested type gets the component's view model.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OnboardingComponent.builder()
        .appSettings(AppSettings.instance)
        .appEnvironment(AppEnvironment.instance)
        .build()
        .viewModel() as T
}
