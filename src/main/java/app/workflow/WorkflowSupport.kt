/*
 * Supports the activity's workflow. The factory builds the workflow view model from three parts,
 * the detector that picks its first screen, a link parser and the inbox provider, and hands it the
 * saved-state handle it is given. The rest are small helpers the workflow can call: a loading
 * dialog, lookups and removals on fragment stacks, and a relay through which code outside the
 * activity sends navigation calls to whichever navigator is set as its target.
 */
package app.workflow

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.auth.UserAuthRepository
import app.dialog.AlertDialogBuilder
import app.inbox.InboxMessagesProvider
import app.logging.Logger
import app.onboarding.OnboardingPreferences
import core.AppSettings
import destination.Destination
import destination.Home
import destination.OnboardingEntry
import destination.Personal
import ui.navigation.fragment.Navigator

/** Makes the activity's workflow view model. */
class ViewModelFactory(activity: FragmentActivity) : AbstractSavedStateViewModelFactory(activity, null) {
    /**
     * Whatever class is asked for, the result is the workflow view model, cast to T without a
     * check. The key and modelClass are not read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        WorkflowViewModel.Factory.Creator()
            .create(WorkflowDetector(), DeepLinkParser(), InboxMessagesProvider.instance)
            .createViewModel(handle) as T
}

/** The first screen: onboarding until it was seen, then the login without a user, else home. */
class WorkflowDetector(
    private val settings: AppSettings = AppSettings.instance,
    private val auth: UserAuthRepository = UserAuthRepository.instance,
) {
    fun startDestination(): Destination = when {
        // The onboarding check comes first, so a signed-in user who has not seen onboarding still
        // gets it.
        !OnboardingPreferences().didShowOnboardingPreference(settings.sharedPreferences(), auth).get() -> OnboardingEntry
        auth.currentUser() == null -> Personal
        else -> Home
    }
}

/** Links into the app; the program has no link form, so no intent names a destination. */
class DeepLinkParser {
    fun parse(intent: Intent): Destination? = null
}

object Dialogs {
    /**
     * The dialog is shown at once and returned so the caller can dismiss it. Any dismissal, by the
     * caller or by the user, runs onDismiss.
     */
    fun loading(activity: FragmentActivity, onDismiss: () -> Unit): AlertDialog =
        AlertDialogBuilder(activity)
            .setView(android.widget.ProgressBar(activity))
            .setOnDismissListener { onDismiss() }
            .show()
}

object FragmentStackUtils {
    fun findRootFragment(fragmentManager: FragmentManager): Fragment? =
        fragmentManager.findFragmentById(app.R.id.container)

    fun removeChildFragment(fragment: Fragment) {
        // commitNow removes the fragment synchronously, so it is gone when this returns.
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
    }

    /**
     * The last fragment in the manager's list, or null when the list is empty.
     */
    fun findTopFragment(fragmentManager: FragmentManager): Fragment? = fragmentManager.fragments.lastOrNull()

    fun popChildFragment(fragment: Fragment) = fragment.childFragmentManager.popBackStack()
}

/** The navigator for code outside the activity: it forwards to the workflow while one is attached. */
object NavigatorRelay : Navigator {
    var target: Navigator? = null

    private fun forward(call: String, block: Navigator.() -> Unit) {
        // While no target is set, the call is dropped and only a warning naming it is logged.
        target?.block() ?: Logger.warning(this, "no navigator attached for $call", null)
    }

    override fun navigate(destination: Destination) = forward("navigate") { navigate(destination) }
    override fun openFragment(fragment: Fragment) = forward("openFragment") { openFragment(fragment) }
    override fun navigateBack() = forward("navigateBack") { navigateBack() }
    override fun navigateUp() = forward("navigateUp") { navigateUp() }
    override fun navigateHome() = forward("navigateHome") { navigateHome() }
    override fun navigateNext() = forward("navigateNext") { navigateNext() }
    override fun replaceRoot(destination: Destination) = forward("replaceRoot") { replaceRoot(destination) }
}
