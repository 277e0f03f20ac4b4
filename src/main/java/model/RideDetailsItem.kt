package model

import androidx.annotation.DrawableRes
import app.text.UiText

/** A row of the ride details: icon, label and value. */
data class RideDetailsItem(@DrawableRes val iconResId: Int, val label: UiText, val value: UiText)
