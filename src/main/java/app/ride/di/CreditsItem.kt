/*
 * Holds one credits row: selection flag, two display texts, click callback.
 */
package app.ride.di

import app.text.UiText

data class CreditsItem(
    val isSelected: Boolean,
    val valueText: UiText,
    val youPayText: UiText,
    val callback: () -> Unit
)
