package marketing

import android.content.Context

internal fun String?.valueOrDefault(default: () -> String) = this ?: default()

/** The id of the resource with this name and type, or [default] when there is none. */
internal fun Context.resourceId(name: String, type: String, default: Int): Int =
    resources.getIdentifier(name, type, packageName).takeIf { it != 0 } ?: default
