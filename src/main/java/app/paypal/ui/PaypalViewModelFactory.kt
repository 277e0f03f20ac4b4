/*
 * Supplies the PayPal view model from AddPaypalPaymentComponent. The component is given app
 * settings, services and a LayoutVisibility wrapping the SavedStateHandle.
 */
package app.paypal.ui

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.payment.AppServices
import core.AppSettings

class PaypalViewModelFactory constructor(
    owner : SavedStateRegistryOwner,
) : AbstractSavedStateViewModelFactory(owner, null) {
    /**
     * The built object is cast to modelClass, and cast throws if the component's object is not of
     * that class.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ) =
        AddPaypalPaymentComponent.builder()
            .settings(AppSettings.instance)
            .services(AppServices.instance)
            .visibility(LayoutVisibility(handle))
            .build()
            .get().let(modelClass::cast)!!
}
