package app.edit.phonenumber

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import core.CoreComponent
import security.SecurityComponent
import core.AppSettings
import user.UserComponent

object PhoneNumberViewModelFactory : ViewModelProvider.Factory
{
    // A new AppComponent is built on every call, so each view model gets its own graph. modelClass
    // is not checked.
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        // Builds the screen's component from its dependency components and takes the view model from it
        val viewModel = AppComponent
            .builder()
            .coreComponent(CoreComponent.get())
            .appSettings(AppSettings.get())
            .securityComponent(SecurityComponent.get())
            .userComponent(UserComponent.get())
            .build()
            .viewModel()

        // Whatever class is requested, this screen's view model is returned. A mismatch fails only
        // where the result is used.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
