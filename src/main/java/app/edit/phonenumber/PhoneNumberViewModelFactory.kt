package app.edit.phonenumber

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig
import core.AppSettings

object PhoneNumberViewModelFactory : ViewModelProvider.Factory
{
    // A new ScreenComponent is built on every call, so each view model gets its own graph. modelClass
    // is not checked.
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        // Builds the screen's component from its dependency components and takes the view model from it
        val dependencies = ScreenDependencies(AppNavigationConfig.instance.apiService)
        val viewModel = ScreenComponent
            .builder()
            .setStore(dependencies)
            .setNetworkModule(AppSettings.instance)
            .setSavedStateOwner(dependencies)
            .setLogger(dependencies)
            .build()
            .provideViewModel()

        // Whatever class is requested, this screen's view model is returned. A mismatch fails only
        // where the result is used.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
