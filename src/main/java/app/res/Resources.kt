/*
 * Resource IDs for an overlay's title, message and icon, grouped for lookup.
 */
package app.res

import app.R

object StringRes {
    val overlayTitle = R.string.overlay_title
    val overlayMessage = R.string.overlay_message
}

object ImageRes {
    val overlayIcon = R.drawable.overlay_icon
}
