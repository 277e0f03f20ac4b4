/*
 * Carries out workflow commands on the activity's fragment manager. Screen-level commands run as
 * fragment transactions on the app.R.id.container view. The Apply commands go to whichever
 * WorkflowContainer currently sits in that container. Each transaction-based command goes through
 * commitTransaction: it wraps the destination in a new NavigationHostFragment, lets a lambda stage
 * the operations, then commits. Container lookups throw when the container is empty or holds a
 * fragment that is not a WorkflowContainer.
 */
package app.workflow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.navigation.NavigationHostFragment
import app.navigation.WorkflowContainer
import app.workflow.WorkflowCommandHandler.WorkflowCommand
import destination.Destination

class WorkflowCommandExecutor(private val activity: FragmentActivity) : WorkflowCommandHandler {

    override fun execute(command: WorkflowCommand) {
        // The four Apply commands with data, and ApplyReset, look up the container on each call,
        // so they throw if no WorkflowContainer is shown at that moment.
        when (command) {
            is WorkflowCommand.SetRootScreen -> setRootScreen(command.destination)
            is WorkflowCommand.ReplaceWorkflow -> replaceWorkflow(command.destination)
            is WorkflowCommand.ReplaceScreen -> replaceScreen(command.destination)
            is WorkflowCommand.ClearWorkflow -> clearWorkflow()
            is WorkflowCommand.ApplyUpdate -> requireContainer().navigateTo(command.destination)
            is WorkflowCommand.ApplyOverlay -> requireContainer().pushFragment(command.fragment)
            is WorkflowCommand.ApplyMessage -> requireContainer().replaceFragment(command.fragment)
            is WorkflowCommand.ApplyResult -> requireContainer().navigateAndReplace(command.destination)
            // ApplyReset and FinishHost are matched by equality, not with an is check, so they
            // carry no data of their own.
            WorkflowCommand.ApplyReset -> requireContainer().popChildFragment()
            WorkflowCommand.FinishHost -> finishActivity()
        }
    }

    /**
     * Get the current Workflow Container
     */
    private fun requireContainer(): WorkflowContainer {
        val fragment = findWorkflowFragment()
        // check throws IllegalStateException with the back-stack count and the fragment found in
        // its message. After it passes, the smart cast lets the fragment be returned as a
        // WorkflowContainer.
        check(fragment is WorkflowContainer) {
            "Workflow Fragment is not a WorkflowContainer, backStackSize: ${activity.supportFragmentManager.backStackEntryCount}, " +
                    "top fragment: $fragment"
        }
        return fragment
    }

    /**
     * Find the current Workflow fragment.
     */
    private fun findWorkflowFragment(): Fragment {
        // error throws IllegalStateException when nothing is attached to the container, so every
        // caller can rely on a non-null result.
        return activity.supportFragmentManager.findFragmentById(app.R.id.container)
            ?: error("Workflow Fragment not found")
    }

    private fun setRootScreen(destination: Destination) {
        // Remove the current root child fragment
        val supportFragmentManager = activity.supportFragmentManager
        // The root child is removed through FragmentStackUtils, and only if one is found, before
        // the add transaction is built.
        FragmentStackUtils.findRootFragment(supportFragmentManager)?.let { rootFragment ->
            FragmentStackUtils.removeChildFragment(rootFragment)
        }

        // Add the new root fragment
        commitTransaction(destination, AddScreenTransaction::addFragment)
    }

    private fun replaceScreen(destination: Destination) {
        // replace the current workflow fragment
        commitTransaction(destination, ReplaceScreenTransaction::replaceFragment)
    }

    private fun replaceWorkflow(destination: Destination) {
        // replace the current workflow
        commitTransaction(destination) { transaction, fragment ->
            transaction.applyAnimations(FragmentAnimations.getBackward())
            // The remove and the add are staged in one transaction, so the old and new workflow
            // fragments swap in a single commit with the backward animation.
            transaction.remove(findWorkflowFragment())
            transaction.add(app.R.id.container, fragment)
        }
    }

    private fun clearWorkflow() {
        // remove the current workflow
        val supportFragmentManager = activity.supportFragmentManager
        // Child fragments of the top fragment are popped first. Then the workflow fragment itself
        // is removed with every animation value set to none except exit.
        FragmentStackUtils.findTopFragment(supportFragmentManager)?.let {
            FragmentStackUtils.popChildFragment(it)
        }

        // remove the current workflow
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.applyAnimations(FragmentAnimations.getNone())
        // findWorkflowFragment throws if the container is empty, so clearing when no workflow is
        // shown fails here.
        transaction.remove(findWorkflowFragment())
        transaction.commit()
    }

    private fun finishActivity() {
        activity.finish()
    }

    private fun commitTransaction(
        destination: Destination,
        transaction: (
            FragmentTransaction,
            Fragment
        ) -> Unit
    ) {
        val supportFragmentManager =
            activity.supportFragmentManager
        // The lambda only stages operations on this transaction. Nothing changes in the fragment
        // manager until commit, which schedules the transaction rather than running it at once.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment =
            NavigationHostFragment.create(destination)
        transaction(fragmentTransaction, fragment)
        fragmentTransaction.commit()
    }

    private object AddScreenTransaction {
        fun addFragment(transaction: FragmentTransaction, fragment: Fragment) {
            // add leaves any fragment already in the container attached, unlike replace in
            // ReplaceScreenTransaction.
            transaction.applyAnimations(FragmentAnimations.getBackward())   // Add with animation
            transaction.add(app.R.id.container, fragment)
        }
    }

    private object ReplaceScreenTransaction {
        fun replaceFragment(transaction: FragmentTransaction, fragment: Fragment) {
            // replace removes every fragment added to the container, and no custom animations are
            // set, so the swap is not animated.
            transaction.replace(app.R.id.container, fragment)
        }
    }
}
