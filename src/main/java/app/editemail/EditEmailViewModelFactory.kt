/*
 * On each create call, builds a new EditEmailComponent from the app navigation config and returns
 * its view model, cast unchecked to the requested type.
 */
package app.editemail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig

object EditEmailViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponent = EditEmailComponent.builder()
            .dependencies(AppNavigationConfig.instance)
            .build()
        val viewModel = appComponent.viewModel()
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
