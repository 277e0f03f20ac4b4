package com.dormeria.ui.screens.main

import androidx.compose.runtime.Composable
import home.ProductSelection

/**
 * Renders the product selection from the view model's products. Clicks go to
 * NavDrawerHeaderLogoutAction.
 */
internal class NavDrawerHeaderContent(
    private val viewModel: DrawerViewModel,
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke() {
        ProductSelection(
            vd.f_2.b(viewModel.products()),
            NavDrawerHeaderLogoutAction(
                activity = activity,
                viewModel = viewModel
            )
        )
    }
}
