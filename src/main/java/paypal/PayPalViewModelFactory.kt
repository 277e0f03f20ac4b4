package paypal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.AppServices
import core.AppSettings

/**
 * Builds PayPalListViewModel from app-wide settings and services through the Dagger
 * component; any other class throws.
 */
object PayPalViewModelFactory : ViewModelProvider.Factory {
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		if (modelClass.isAssignableFrom(PayPalListViewModel::class.java)) {
			return modelClass.cast(
				DaggerPayPalListComponent.builder()
					.appSettings(AppSettings.instance)
					.services(AppServices.instance)
					.build().create()
			)!!
		}
		throw IllegalStateException("Unknown ViewModel class $modelClass")
	}
}
