package empty

import androidx.fragment.app.Fragment

/** The screen for destinations the program has no screen for: an empty one. */
object EmptyFragments {
    fun create(): Fragment = Fragment()
}
