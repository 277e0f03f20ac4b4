/*
 * Gives the fragment its view model by building a Dagger component from app-wide singletons and a
 * creator that holds the ride id.
 */
package calrivik

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.AppServices
import app.navigation.AppNavigationConfig
import core.AppSettings
import app.component.AppComponent

internal class CalriVikViewModelFactory(
    private val rideId: String?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Every call builds a new component, and modelClass is never checked: whatever viewModel()
        // returns is cast to T.
        @Suppress("UNCHECKED_CAST")
        return DaggerCalriVikComponent.builder()
            .appSettings(AppSettings.instance)
            .appNavigationConfig(AppNavigationConfig.instance)
            .appServices(AppServices.instance)
            .calriVikViewModelCreator(CalriVikViewModelCreator(rideId))
            .timeComponent(AppComponent.instance)
            .build()
            .viewModel() as T
    }
}
