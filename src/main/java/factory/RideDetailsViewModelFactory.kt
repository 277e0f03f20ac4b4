/*
 * Builds a fresh component graph per create call, passing rideId in through RideDetailsModule, and
 * returns its presenter cast to T; the unchecked cast means a wrong modelClass surfaces only where
 * the result is used.
 */
package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.component.AppComponent
import app.component2.ComponentFactory
import app.component2.RideDetailsModule
import app.payment.AppServices

/** Makes the details view model of ride [rideId] through the ride-details graph. */
class RideDetailsViewModelFactory(private val rideId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ComponentFactory.builder()
        .setAppModule(RideDetailsModule(rideId))
        .setNetwork(AppComponent.instance)
        .setConfig(AppServices.instance)
        .setStorage(AppComponent.instance)
        .build()
        .createPresenter() as T
}
