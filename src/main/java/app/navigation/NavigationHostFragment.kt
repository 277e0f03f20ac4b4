/*
 * Hosts a stack of child fragments in workFlowHostView, using the activity's destination factory.
 * Forward navigation builds a fragment, attaches its Destination and adds it in a back-stacked
 * transaction. Each such transaction removes the visible top fragment unless it is a
 * RideStatusFragment. Back presses go first to the top child if it is a BackHandler, and otherwise
 * move the navigator up. Every back stack change updates the MainActivity drawer lock and the
 * version text. The back stack listener is registered in onCreate and removed in onDestroy.
 */
package app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.extensions.detachFragment
import app.extensions.findTopFragment
import app.extensions.updateVisibility
import app.ui.helpers.FragmentArgumentDelegate
import app.ui.helpers.BackHandler
import app.ui.helpers.StepProvider
import app.workflow.FragmentAnimations
import app.workflow.applyAnimations
import destination.Destination
import ui.navigation.fragment.findNavigator
import com.dormeria.ui.R
import com.dormeria.ui.screens.main.MainActivity
import ridestatus.RideStatusFragment

class NavigationHostFragment : Fragment(), WorkflowContainer, BackHandler, FragmentManager.OnBackStackChangedListener {

    /**
     * Stored through FragmentArgumentDelegate; create sets it before the fragment is attached, and
     * onCreate reads it to build the first child.
     */
    private var destination: Destination by FragmentArgumentDelegate()

    override fun navigateTo(destination: Destination) {
        val fragment = factory.createFragment(destination)
        fragment.attachDestination(destination)
        pushFragment(fragment)
    }

    override fun navigateAndReplace(destination: Destination) {
        val fragment = factory.createFragment(destination)
        fragment.attachDestination(destination)
        replaceFragment(fragment)
    }

    override fun pushFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            applyAnimations(FragmentAnimations.getForward())
            // A RideStatusFragment on top stays in the container beneath the new fragment; popping
            // this entry restores a fragment that was removed here.
            removeFragmentsMatching { fragment -> fragment !is RideStatusFragment }
            add(R.id.workFlowHostView, fragment)
            addToBackStack(null)
            commit()
        }
    }

    override fun replaceFragment(fragment: Fragment) {
        // Runs synchronously, so the previous top entry is reversed before the new transaction
        // reads currentFragment; the new fragment takes that entry's place in the stack.
        childFragmentManager.popBackStackImmediate()

        childFragmentManager.beginTransaction().apply {
            applyAnimations(FragmentAnimations.getForward())
            removeFragmentsMatching { fragment -> fragment !is RideStatusFragment }
            add(R.id.workFlowHostView, fragment)
            addToBackStack(null)
            commit()
        }
    }

    override fun popChildFragment() {
        // Detaches the top fragment right away, since popBackStack itself is asynchronous.
        childFragmentManager.findTopFragment()?.detachFragment()
        childFragmentManager.popBackStack()
    }

    override fun onBackPressed(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.workFlowHostView)

        if (fragment is BackHandler) {
            val handled = fragment.onBackPressed()
            if (handled) {
                return handled
            }
        }

        // Reached when no child handled the press; returning true in all cases means the caller
        // never falls back to its own back handling.
        findNavigator().navigateUp()

        return true
    }

    override fun onBackStackChanged() {
        // Null if there are no children; the safe cast passes null when the top fragment is not a
        // StepProvider.
        val fragment = childFragmentManager.fragments.lastOrNull()
        val activity = requireActivity() as MainActivity
        activity.updateDrawerLock(fragment as? StepProvider)
        activity.binding.navigationView.binding.versionTextView.updateVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.addOnBackStackChangedListener(this)

        // After recreation the child fragment manager restores its own stack, so the first child
        // is only added once; it gets no animation and no attachDestination call.
        if (savedInstanceState == null) {
            val fragment = factory.createFragment(destination)
            childFragmentManager.beginTransaction().apply {
                add(R.id.workFlowHostView, fragment)
                addToBackStack(null)
                commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_host, container, false)

    override fun onDestroy() {
        childFragmentManager.removeOnBackStackChangedListener(this)

        super.onDestroy()
    }

    companion object {
        fun create(destination: Destination) = NavigationHostFragment().apply {
            this.destination = destination
        }
    }

    // Topmost child fragment whose view has been created.
    val currentFragment: Fragment?
        get() = childFragmentManager
                .fragments
                .lastOrNull { it.view != null }

    /**
     * Checks only the current topmost fragment with a view, so at most one fragment is removed per
     * transaction.
     */
    private fun FragmentTransaction.removeFragmentsMatching(predicate: (Fragment) -> Boolean) {
        currentFragment?.let {
            if (predicate(it)) {
                remove(it)
            }
        }
    }
}
