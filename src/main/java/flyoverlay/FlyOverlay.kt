package flyoverlay

import android.content.Context

/** Applies the debug flag to the debug overlay; the program has no overlay, so nothing changes. */
fun refreshFly(context: Context) = Unit
