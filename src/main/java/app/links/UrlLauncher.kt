package app.links

import android.content.Context
import app.ui.extensions.openUrl

/** Opens addresses (web pages, map queries) in the app that shows them. */
object UrlLauncher {
    fun open(context: Context, url: String) = context.openUrl(url)
}
