package com.dormeria.ui.screens.main

import androidx.compose.runtime.Composable
import home.ProductSelection
import kotlinx.coroutines.rx2.asFlow

/**
 * Renders the product selection from the view model's products. Clicks go to
 * NavDrawerHeaderProductSelectionAction.
 */
internal class NavDrawerHeaderContent(
    private val viewModel: DrawerViewModel,
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke() {
        ProductSelection(
            viewModel.products().asFlow(),
            NavDrawerHeaderProductSelectionAction(
                activity = activity,
                viewModel = viewModel
            )
        )
    }
}
