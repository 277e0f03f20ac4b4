package editname

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import core.coreComponent
import identity.IdentityPreferences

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
        .coreComponent(coreComponent())
        .identityPreferences(IdentityPreferences.get())
        .build()
        .editNameViewModel()
        .let { it as T }
}
