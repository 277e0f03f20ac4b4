package ui.navigation.fragment

/** Moves between the app's screens. */
interface Navigator {
    /** Shows the destination's screen on top of the current one. */
    fun navigate(destination: destination.Destination)

    /** Shows a screen that has no destination on top of the current one. */
    fun openFragment(fragment: androidx.fragment.app.Fragment)

    /** Leaves the current screen; at the first screen this closes the app. */
    fun navigateBack()

    fun navigateUp()

    /** Starts over at the home screen. */
    fun navigateHome()

    /** Starts over at the screen the app starts with. */
    fun navigateNext()

    /** Starts over at the destination's screen. */
    fun replaceRoot(destination: destination.Destination)
}

/** The activity that owns the navigator. */
interface NavigatorProvider {
    fun navigator(): Navigator
}

/** The animations of screen changes. */
object TransitionConstants {
    val ENTER = android.R.anim.slide_in_left
    val EXIT = android.R.anim.slide_out_right
    val POP_ENTER = android.R.anim.fade_in
    val POP_EXIT = android.R.anim.fade_out
}
