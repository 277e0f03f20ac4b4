/*
 * Builds the app navigator from the app's navigation config.
 */
package ui.navigation

import app.config.AppNavigationConfig

fun createNavigator(): AppNavigator =
    NavigatorBuilder.builder()
        .appNavigationConfig(AppNavigationConfig.get())
        .build()
