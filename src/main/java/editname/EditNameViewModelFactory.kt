package editname

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig

/**
 * Фабрика для создания [ViewModel] экрана редактирования имени.
 *
 * Собирает ViewModel через DI-компонент экрана.
 */
internal object EditNameViewModelFactory : ViewModelProvider.Factory {
    /**
     * Each call builds a new AppComponent. The unchecked cast requires the requested class to be
     * EditNameViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppComponent
        .builder()
        .coreComponent(AppNavigationConfig.instance)
        .build()
        .editNameViewModel()
        .let { it as T }
}
