/*
 * Gathers settings, clock, navigation, network, storage and marketing-content contracts into one
 * interface, and adds a view model factory, a drawer repository and activity injection.
 */
package app.component

import app.clock.ClockProvider
import app.navigation.AppNavigationConfig
import app.network.NetworkModule
import app.repository.DrawerRepository
import app.storage.StorageModule
import app.whitelabel.MarketingSettingsContent
import app.viewmodel.ViewModelFactory
import com.dormeria.ui.screens.main.MainActivity
import core.AppSettings

interface AppComponent :
    AppSettings,
    ClockProvider,
    AppNavigationConfig,
    NetworkModule,
    StorageModule,
    MarketingSettingsContent {

    val rootComponent: ViewModelFactory

    val drawerRepository: DrawerRepository

    fun inject(activity: MainActivity)

    companion object {
        // This must be assigned before any read, because an earlier read throws
        // UninitializedPropertyAccessException.
        lateinit var instance: AppComponent
    }
}
