package app.navigation

import app.service.ApiService
import ui.navigation.fragment.Navigator

/** The server client and the navigator that code outside the screens reaches the app through. */
interface AppNavigationConfig {
    val apiService: ApiService
    val navigator: Navigator

    companion object {
        lateinit var instance: AppNavigationConfig
    }
}
