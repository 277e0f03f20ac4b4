/*
 * Hosts one Message Center message. Once the view exists, it fits the app bar to the top window
 * inset and places Airship's MessageFragment for messageId in the child container. getToolbar
 * titles the toolbar from the inbox copy of the same message. messageId must be set before the
 * view is created, as MarketingFragmentFactory does.
 */
package marketing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.urbanairship.messagecenter.MessageCenter
import com.urbanairship.messagecenter.MessageFragment
import databinding.FragmentMarketingMessageBinding
import app.ui.helpers.FragmentArgumentDelegate
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import app.ui.helpers.BaseBindingFragment
import icons.IconResources

internal class MarketingMessageFragment : BaseBindingFragment<FragmentMarketingMessageBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentMarketingMessageBinding = FragmentMarketingMessageBinding::inflate

    private val messageIdArgument = FragmentArgumentDelegate<String>()
    var messageId by messageIdArgument

    /**
     * These lookups call requireView() on each read, so a recreated view gives its own views, and
     * touching them before the view exists throws IllegalStateException.
     */
    private val toolbarView: Toolbar get() = ViewCompat.requireViewById(requireView(), R.id.toolbar)
    private val appBarLayout: AppBarLayout get() = ViewCompat.requireViewById(requireView(), R.id.appBarLayout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val edgeToEdge = EdgeToEdgeController(requireActivity().window)

        // Only the app bar is given the top inset config, before the insets are applied.
        edgeToEdge.fit(appBarLayout) { InsetsConfig.Top }
        edgeToEdge.applyInsets()

        // This runs on every view creation, so a recreated view gets a new MessageFragment that
        // replaces whatever the container held.
        val transaction = childFragmentManager.beginTransaction()

        val messageCenterFragment = MessageFragment.newInstance(messageId)
        transaction.replace(R.id.fragmentContainer, messageCenterFragment)
        transaction.commit()
    }

    override fun getToolbar(): Toolbar {
        val message = MessageCenter.shared().inbox.getMessage(messageId)

        // The title is null when the inbox has no message with this id.
        toolbarView.title = message?.title

        // The navigation icon is set only when the parent back stack holds at most one entry;
        // deeper stacks keep the toolbar's existing icon.
        if (parentFragmentManager.backStackEntryCount <= 1) {
            toolbarView.setNavigationIcon(IconResources.navigationIcon)
        }

        return toolbarView
    }
}
