package app.ui.helpers

/** A screen that handles the back press itself; returns true when it did. */
interface BackHandler {
    fun onBackPressed(): Boolean
}
