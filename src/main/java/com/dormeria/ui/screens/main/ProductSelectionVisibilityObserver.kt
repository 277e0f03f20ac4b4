/*
 * Shows or hides the drawer header's product selection view each time the observed visibility flag
 * emits.
 */
package com.dormeria.ui.screens.main

import databinding.NavDrawerHeaderBinding
import extensions.setVisible

internal class ProductSelectionVisibilityObserver(private val binding: NavDrawerHeaderBinding) : (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        binding.navigationHeaderProductSelection.setVisible(isVisible)
    }
}
