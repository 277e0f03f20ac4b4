/*
 * Drives the PayPal add-payment screen: a loading bar, a main text, a retry button and a cancel
 * button, each bound to a stream from the view model. On view creation it fits the view to the
 * window insets, binds those streams to the views and wires the click handlers. On every resume,
 * and on each retry tap, it hands the current activity to the view model as the flow's host. It
 * navigates back once the view model's completion fires or when cancel is tapped. The cancel
 * button is re-anchored, with an animated transition, depending on whether the retry button is
 * shown.
 */
package app.paypal.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import app.ui.helpers.BaseBindingFragment
import databinding.FragmentAddPaypalPaymentMethodBinding
import app.lifecycle.observe
import extensions.visible
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import ui.navigation.fragment.findNavigator

class AddPaypalPaymentFragment :
    BaseBindingFragment<FragmentAddPaypalPaymentMethodBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAddPaypalPaymentMethodBinding =
        FragmentAddPaypalPaymentMethodBinding::inflate

    /**
     * Built by PaypalViewModelFactory with this fragment as the saved-state registry owner.
     */
    private val viewModel: AddPaypalPaymentViewModelBase by viewModels { PaypalViewModelFactory(this) }

    /**
     * Forwarded on every resume rather than once, so the store gets a HostActivity event for the
     * current activity instance each time the screen returns to the foreground, including after
     * the activity is recreated.
     */
    override fun onResume() {
        super.onResume()
        viewModel.forwardHostActivity(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val edgeToEdge = EdgeToEdgeController(requireActivity().window)
        edgeToEdge.fit(view) { InsetsConfig.TopBottom }
        bindViewModel(viewModel)
        setupClickListeners()
    }

    private fun bindViewModel(viewModel: AddPaypalPaymentViewModelBase) {
        observe(viewModel.loadingState, binding.loadingBar::visible)
        observe(viewModel.errorVisible, binding.retryButton::visible)
        observe(viewModel.cancelPosition, ::setCancelButtonPosition)
        // completion completes at the first Finished state, so this navigation happens at most
        // once per subscription.
        observe(viewModel.completion, findNavigator()::navigateBack)
        // The view model emits context-free text references, and they are resolved against the
        // context here.
        observe(viewModel.mainText) { binding.mainTextView.text = it.resolve(requireContext()) }
    }

    private fun setupClickListeners() {
        // Retry takes the same path as onResume: sending the host activity again is the only way
        // this fragment asks the store to try again.
        binding.retryButton.setOnClickListener { viewModel.forwardHostActivity(requireActivity()) }
        binding.cancelButton.setOnClickListener { findNavigator().navigateBack() }
    }

    /**
     * Cloning the current constraints keeps every other constraint in the layout and changes only
     * the cancel button's horizontal anchors. Center ties both sides to the parent, which centres
     * the button. BeforeRetry clears the start anchor and ties the end to the retry button's
     * start, so the button sits just before retry.
     */
    private fun setCancelButtonPosition(mode: Position) {
        val root = binding.constraintLayout
        val set = ConstraintSet().apply {
            clone(root)
        }
        when (mode) {
            Position.Center -> {
                set.connect(
                    R.id.cancelButton,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                set.connect(
                    R.id.cancelButton,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
            }

            Position.BeforeRetry -> {
                set.clear(R.id.cancelButton, ConstraintSet.START)
                set.connect(
                    R.id.cancelButton,
                    ConstraintSet.END,
                    R.id.retryButton,
                    ConstraintSet.START
                )
            }
        }
        // Started before applyTo so the constraint change is animated rather than applied as a
        // jump.
        TransitionManager.beginDelayedTransition(root)
        set.applyTo(root)
    }
}
