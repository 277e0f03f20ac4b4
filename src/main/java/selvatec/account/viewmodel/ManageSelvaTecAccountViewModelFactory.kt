/*
 * Builds the SelvaTec account view model for a given redirection over the app-wide ApiService, and
 * groups the screen's title and date-picker string ids.
 */
package selvatec.account.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppNavigationConfig
import selvatec.R
import selvatec.account.ui.ManageSelvaTecAccountViewModel
import selvatec.account.ui.SelvaTecRedirection

/**
 * Ignores the requested class and always builds a ManageSelvaTecAccountViewModel.
 */
class ManageSelvaTecAccountViewModelFactory(private val redirection: SelvaTecRedirection) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ManageSelvaTecAccountViewModel(redirection, AppNavigationConfig.instance.apiService) as T
}

object ManageSelvaTecAccountStrings {
    val title = R.string.selvatec_account_screen_title
    val datePickerTitle = R.string.selvatec_account_birth_date
}
