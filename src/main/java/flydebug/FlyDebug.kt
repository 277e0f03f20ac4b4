package flydebug

import android.content.Context

private const val PREFERENCES = "debug"
private const val KEY = "fly_enabled"

/** The debug flag that the long press on the app name in the drawer flips. */
fun isFlyEnabled(context: Context): Boolean =
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY, false)

fun setFlyEnabled(context: Context, enabled: Boolean) =
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY, enabled).apply()
