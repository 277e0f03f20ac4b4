/*
 * Builds a new PrivacyComponent on every create call from app-wide settings and config singletons,
 * then returns that component's view model.
 */
package app.privacy.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig
import app.notification.NotificationConfig
import app.platform.PlatformConfig
import app.privacy.PrivacyConfig
import core.AppSettings

object UserPrivacyViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = PrivacyComponent.builder()
            .setClientConfig(AppSettings.instance)
            .setStorage(PlatformConfig.get())
            .setHttpClient(AppNavigationConfig.instance)
            .setEventBus(PrivacyConfig.get())
            .setTracker(NotificationConfig.get())
            .build()
            .viewModel()
        // The cast is unchecked, so the component's view model is returned as whatever T the
        // caller asked for.
        return viewModel as T
    }
}
