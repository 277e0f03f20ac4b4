/*
 * Shows the onboarding content and reacts to each event from the view model by either requesting
 * notification permission or moving on with navigateNext. Both the content's callback and the back
 * press call markOnboardingSeen, and events are collected only while the view exists. On Android
 * 13 and later, when notifications are denied, the permission dialog runs first. Its callback
 * navigates whatever the answer, so both branches end in the same navigation.
 */
package app.onboarding

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.legal.SuppressedPrompt
import app.onboarding.host.HostedScreen
import app.scaffold.createScreenView
import app.ui.helpers.BackHandler
import app.ui.helpers.StepProvider
import kotlinx.coroutines.launch
import ui.navigation.fragment.findNavigator

class OnboardingFragment : Fragment(), BackHandler, HostedScreen, StepProvider {
    companion object {
        fun createFragment(): OnboardingFragment {
            return OnboardingFragment()
        }
    }

    override val behaviors = listOf(SuppressedPrompt.TermsOfService, SuppressedPrompt.Unauthorized)
    override var isConsentGiven = false
    private val viewModel by viewModels<OnboardingViewModel> {
        OnboardingViewModelFactory
    }

    /**
     * Registered as a field so it exists before the fragment is created, as the Activity Result
     * API requires; launching it later from the event collector is then allowed.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }

    private fun navigateToMain() {
        findNavigator().navigateNext()
    }

    /**
     * False below API 33, where POST_NOTIFICATIONS is not a runtime permission, so older devices
     * navigate straight away.
     */
    private fun shouldRequestNotificationPermission(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    POST_NOTIFICATIONS,
                ) == PackageManager.PERMISSION_DENIED

    // The result is ignored: onboarding continues whether or not the permission was granted.
    private fun onPermissionResult(granted: Boolean) {
        navigateToMain()
    }

    /**
     * Marks onboarding seen, the same action as the content's callback, and returns true.
     */
    override fun onBackPressed(): Boolean {
        viewModel.markOnboardingSeen()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createScreenView {
        OnboardingContent { viewModel.markOnboardingSeen() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so collection stops with the view and starts again when the
        // view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect {
                if (shouldRequestNotificationPermission()) {
                    permissionLauncher.launch(POST_NOTIFICATIONS)
                } else {
                    navigateToMain()
                }
            }
        }
    }
}
