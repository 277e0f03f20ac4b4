/*
 * Reports whether the context's configuration is in night mode; an undefined or any other night
 * value counts as not night.
 */
package app.ui.helpers

import android.content.Context
import android.content.res.Configuration

fun Context.isNightMode(): Boolean =
    when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_NO -> false
        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
        else -> false
    }
