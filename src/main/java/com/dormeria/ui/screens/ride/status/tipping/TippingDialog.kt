/*
 * Creates a ride's tipping dialog through TippingDialogFragment and clears the selected state of a
 * view group's children.
 */
package com.dormeria.ui.screens.ride.status.tipping

import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import app.view.TippingDialogFragment

fun createTippingDialog(rideId: String): DialogFragment = TippingDialogFragment.newInstance(rideId)

/**
 * Only direct children are cleared; views nested deeper keep their selected state.
 */
private fun ViewGroup.deselectAll() {
    children.forEach { it.isSelected = false }
}
