/*
 * Handles a click on the drawer header's product selection: it records the event, closes the
 * drawer, then notifies the drawer view model.
 */
package com.dormeria.ui.screens.main

import analytics.ProductSelectionClicked
import analytics.track

internal class NavDrawerHeaderProductSelectionAction(
    private val activity: MainActivity,
    private val viewModel: DrawerViewModel
) : () -> Unit {
    override fun invoke() {
        track(ProductSelectionClicked)
        activity.drawerRepository.closeDrawer(false)
        viewModel.onProductSelectionClicked()
    }
}
