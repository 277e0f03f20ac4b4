package login.phonenumber

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig
import core.AppSettings
import app.whitelabel.MarketingSettingsContent

internal object PhoneNumberViewModelFactory : ViewModelProvider.Factory {

    /**
     * The component's view model is returned whatever modelClass is requested. The unchecked cast
     * only holds when PhoneNumberViewModel is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Reads global singletons, so they must be set before the first view model is created.
        return PhoneNumberComponent.builder()
            .setFeatures(MarketingSettingsContent.instance)
            .setSettings(AppSettings.instance)
            .setNavigation(AppNavigationConfig.instance)
            .build()
            .viewModel() as T
    }
}
