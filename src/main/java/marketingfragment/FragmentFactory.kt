package marketingfragment

import androidx.fragment.app.Fragment

/** Makes the screen that shows one marketing message. */
interface FragmentFactory {
    fun createFragment(messageId: String): Fragment
}
