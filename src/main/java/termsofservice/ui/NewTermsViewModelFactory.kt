package termsofservice.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig

public object NewTermsViewModelFactory : ViewModelProvider.Factory {

    /**
     * Ignores modelClass, so only this component's view model class may be requested. Each call
     * builds a new instance.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        NewTermsViewModel(AppNavigationConfig.instance.apiService) as T
}
