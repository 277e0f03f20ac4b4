/*
 * Creates a MarketingMessageFragment for a Message Center message id and sets messageId before
 * returning the fragment.
 */
package marketing

import androidx.fragment.app.Fragment
import marketingfragment.FragmentFactory

internal class MarketingFragmentFactory : FragmentFactory {

    override fun createFragment(messageId: String): Fragment {
        val marketingMessageFragment = MarketingMessageFragment()
        marketingMessageFragment.messageId = messageId
        return marketingMessageFragment
    }
}
