/*
 * Builds a RideUpdatesViewModel over the shared ApiService for every request, whatever modelClass
 * names.
 */
package app.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig
import ride.update.notification.RideUpdatesViewModel

object RideUpdatesViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RideUpdatesViewModel(AppNavigationConfig.instance.apiService) as T
}
