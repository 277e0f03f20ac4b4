package editname

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig

/**
 * Factory for the edit-name screen's [ViewModel].
 *
 * Builds the ViewModel through the screen's DI component.
 */
internal object EditNameViewModelFactory : ViewModelProvider.Factory {
    /**
     * Each call builds a new EditNameComponent. The unchecked cast requires the requested class to be
     * EditNameViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EditNameComponent
        .builder()
        .coreComponent(AppNavigationConfig.instance)
        .build()
        .editNameViewModel()
        .let { it as T }
}
