/*
 * Shows the permission rationale screen. On view creation it fits the view to system-bar insets,
 * logs a shown event, wires the grant and deny buttons, and starts observing the view model. Each
 * button tap logs its own analytics event and then hands off to the view model. The screen closes
 * by navigating back when the view model emits a navigation action or when an activity result with
 * request code 1 arrives.
 */
package app.permission.rationale

import app.disposables.DisposableBag
import app.databinding.FragmentPermissionBinding
import app.lifecycle.observe
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import app.legal.SuppressedPrompt
import app.analytics.PermissionGrantEvent
import app.analytics.PermissionDenyEvent
import app.analytics.PermissionShownEvent
import analytics.AnalyticsTracker
import app.ui.helpers.BaseBindingFragment
import ui.navigation.fragment.findNavigator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels

/**
 * Permission rationale screen.
 */
class PermissionRationaleFragment : BaseBindingFragment<FragmentPermissionBinding>() {

    /**
     * Created through PermissionRationaleViewModelFactory and scoped to this fragment, so the same
     * instance survives the fragment's configuration changes.
     */
    private val viewModel: PermissionRationaleViewModel by viewModels {
        PermissionRationaleViewModelFactory
    }

    override val behaviors = listOf(SuppressedPrompt.TermsOfService)
    override val isEdgeToEdgeEnabled = false

    private val disposableBag by lazy { DisposableBag() }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPermissionBinding =
        FragmentPermissionBinding::inflate

    private fun observeNavigationActions() {
        // The emitted value is ignored: every action is handled the same way, by navigating back.
        observe(this, viewModel.navigationAction) {
            findNavigator().navigateBack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupEdgeToEdge(view)

        AnalyticsTracker.track(PermissionShownEvent)

        setupClickListeners()
        observeNavigationActions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 closes the screen whatever the result code or data are; any other code
        // goes to the base implementation.
        if (requestCode == 1) {
            findNavigator().navigateBack()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setupEdgeToEdge(view: View) {
        val window = requireActivity().window
        val edgeToEdgeController = EdgeToEdgeController(window)

        edgeToEdgeController.fit(view) {
            InsetsConfig.TopBottom
        }

        edgeToEdgeController.applyInsets()
    }

    private fun setupClickListeners() {
        binding.grantButton.setOnClickListener {
            AnalyticsTracker.track(PermissionGrantEvent)
            
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the tap is handled.
            viewModel.requestPermission(requireActivity())
        }

        binding.denyButton.setOnClickListener {
            AnalyticsTracker.track(PermissionDenyEvent)
            viewModel.declinePermission()
        }
    }

    companion object {
        fun create() = PermissionRationaleFragment()
    }
}
