/*
 * Shows a dialog where the user picks one of three preset tips or types an amount for one ride,
 * then confirms payment. The binding is inflated in onCreateDialog and returned again from
 * onCreateView. onViewCreated then subscribes to the view model's flows, wires the listeners and
 * asks TippingViewModel to load options for rideId. User actions go out as view model calls plus
 * analytics events, while button texts, selection, errors, loading and input text come back
 * through the observed flows. Close and send both post an empty result under REQUEST_KEY, and
 * error messages are shown by the parent fragment.
 */
package app.view

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.analytics.CloseTappedEvent
import app.analytics.ContinueTappedEvent
import app.analytics.PaymentMethodTappedEvent
import app.analytics.TipFirstTappedEvent
import app.analytics.TipInputFocusedEvent
import app.analytics.TipSecondTappedEvent
import app.analytics.TipThirdTappedEvent
import app.analytics.TippingViewedEvent
import app.component.AppComponent
import app.core.TippingStrings
import app.databinding.TippingDialogBinding
import app.dialog.AlertDialogBuilder
import app.dialog.showListDialog
import app.lifecycle.FlowObserver
import app.optional.getOrNull
import app.strings.CommonStrings
import app.text.UiText
import analytics.AnalyticsTracker
import app.ui.helpers.FragmentArgumentDelegate
import app.ui.extensions.hideKeyboard
import viewutils.setUiText
import extensions.setVisible
import app.ui.helpers.BaseBindingFragment
import app.ui.helpers.setRoleDescription

class TippingDialogFragment : DialogFragment() {

    companion object {
        /**
         * Key for the empty result bundle set on close and on send, so a listener gets only the
         * signal and no data.
         */
        private const val REQUEST_KEY = "tipping_dialog_bundle"

        /**
         * rideId is set before the fragment is shown because onViewCreated reads it to load the
         * tipping options.
         */
        fun newInstance(rideId: String): DialogFragment =
            TippingDialogFragment().apply {
                this.rideId = rideId
            }
    }

    /**
     * Non-null only from onCreateDialog until onDestroyView.
     */
    private var _binding: TippingDialogBinding? = null

    /**
     * Built on first access and scoped to this fragment, using the app's root component as the
     * factory.
     */
    private val viewModel: TippingViewModel by lazy {
        ViewModelProvider(this, AppComponent.instance.rootComponent).get(TippingViewModel::class.java)
    }

    /**
     * Throws if used outside the window in which _binding is set.
     */
    private val binding: TippingDialogBinding get() = _binding!!

    internal var rideId: String by FragmentArgumentDelegate()

    private fun setUpListeners() {
        binding.tipInput.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(text: Editable) = Unit

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                // For example, typed text "2.50" reaches the view model as "250".
                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                    // Only the digits of the entered amount are passed on
                    viewModel.onTipInputChanged(text.toString().filter { it.isDigit() })
                }
            })
            // A tap moves the cursor to the end so new digits append to the amount, and null text
            // puts it at 0.
            setOnClickListener { setSelection(text?.length ?: 0) }
            // Gaining focus swaps in the selected hint and tells the view model that typing
            // started. Losing focus restores the plain hint and hides the keyboard.
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    AnalyticsTracker.track(TipInputFocusedEvent)
                    binding.tipInputLayout.hint = getString(TippingStrings.hintSelected)
                    viewModel.onTipInputFocused()
                } else {
                    binding.tipInputLayout.hint = getString(TippingStrings.hint)
                    view.hideKeyboard()
                }
            }
        }

        binding.closeButton.setOnClickListener {
            setFragmentResult(REQUEST_KEY, bundleOf())
            AnalyticsTracker.track(CloseTappedEvent)
            dismiss()
        }

        // Send does not dismiss the dialog itself; the dialog closes through the closeDialog event
        // observed below.
        binding.sendTipButton.setOnClickListener {
            setFragmentResult(REQUEST_KEY, bundleOf())
            AnalyticsTracker.track(ContinueTappedEvent)
            // requireParentFragment throws if this dialog was not added from a fragment.
            viewModel.onConfirmButtonClick(requireParentFragment())
        }

        binding.tipButton1.setOnClickListener {
            AnalyticsTracker.track(TipFirstTappedEvent)
            viewModel.onTipValueSelected(TipValue.First)
        }
        binding.tipButton2.setOnClickListener {
            AnalyticsTracker.track(TipSecondTappedEvent)
            viewModel.onTipValueSelected(TipValue.Second)
        }
        binding.tipButton3.setOnClickListener {
            AnalyticsTracker.track(TipThirdTappedEvent)
            viewModel.onTipValueSelected(TipValue.Third)
        }

        binding.paymentMethod.setOnClickListener {
            AnalyticsTracker.track(PaymentMethodTappedEvent)
            viewModel.onChangePaymentMethodClicked()
        }
    }

    /**
     * The group is cleared only when this button is not already selected, so re-selecting the same
     * option leaves it alone. Focus then leaves the input, which fires its focus listener to
     * restore the hint and hide the keyboard.
     */
    private fun selectTipButton(button: View) {
        if (!button.isSelected) {
            binding.buttonLayout.deselectAll()
        }

        button.isSelected = true
        binding.tipInput.clearFocus()
        // Moving focus to the root keeps it from landing back on the text field.
        requireView().requestFocus()
    }

    /**
     * Gives the three tip buttons and the payment method row the same accessibility role text.
     */
    private fun applyButtonStyles() {
        binding.tipButton1.setRoleDescription(CommonStrings.buttonRoleDescription)
        binding.tipButton2.setRoleDescription(CommonStrings.buttonRoleDescription)
        binding.tipButton3.setRoleDescription(CommonStrings.buttonRoleDescription)
        binding.paymentMethod.setRoleDescription(CommonStrings.buttonRoleDescription)
    }

    /**
     * The binding must exist here because onCreateView, which runs after this, returns the same
     * root view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = TippingDialogBinding.inflate(layoutInflater)

        return AlertDialogBuilder(requireContext())
            .setView(binding.root)
            .create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding.root

    /**
     * The binding reference is dropped so the destroyed view is not kept alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Observers and listeners are in place before getTippingOptions(rideId) starts the load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.track(TippingViewedEvent)
        observeViewModel(viewModel)
        setUpListeners()
        applyButtonStyles()

        viewModel.getTippingOptions(rideId)
    }

    private fun observeViewModel(viewModel: TippingViewModel) {

        FlowObserver.observe(this, viewModel.firstTipText) { text ->
            binding.tipButton1.setUiText(text)
        }

        FlowObserver.observe(this, viewModel.secondTipText) { text ->
            binding.tipButton2.setUiText(text)
        }

        FlowObserver.observe(this, viewModel.thirdTipText) { text ->
            binding.tipButton3.setUiText(text)
        }

        FlowObserver.observe(this, viewModel.confirmButtonEnable) { enable ->
            binding.sendTipButton.isEnabled = enable
        }

        FlowObserver.observe(this, viewModel.confirmButtonText) { text ->
            binding.sendTipButton.setUiText(text)
        }

        FlowObserver.observe(this, viewModel.helperText) { helperText ->
            binding.tipInputLayout.helperText = helperText.getText(requireContext())
        }

        // setText also fires the TextWatcher, which sends the digits of this text back to
        // onTipInputChanged. The cursor is moved to the end only while the field is focused.
        FlowObserver.observe(this, viewModel.tipInputText) { tipInputText ->
            val tipInputString = tipInputText.getText(requireContext())

            binding.tipInput.setText(tipInputString)

            if (binding.tipInput.hasFocus()) {
                binding.tipInput.setSelection(tipInputString.length)
            }
        }

        // None clears the group. Each other value selects its matching button through
        // selectTipButton.
        FlowObserver.observe(this, viewModel.selectedTipOption) { selected ->
            when (selected) {
                TipValue.None -> binding.buttonLayout.deselectAll()
                TipValue.First -> selectTipButton(binding.tipButton1)
                TipValue.Second -> selectTipButton(binding.tipButton2)
                TipValue.Third -> selectTipButton(binding.tipButton3)
            }
        }

        FlowObserver.observe(this, viewModel.paymentMethodName) { paymentMethod ->
            binding.paymentMethod.setUiText(paymentMethod)
        }

        FlowObserver.observe(this, viewModel.analyticsEvent) { event ->
            AnalyticsTracker.track(event)
        }

        // Shows the received payment methods in a list dialog with a fixed title.
        FlowObserver.observe(this, viewModel.navigateToAdyenToPayTips) { paymentMethods ->
            showListDialog(
                UiText.fromResource(CommonStrings.availablePaymentMethods),
                paymentMethods,
            )
        }

        // When no tip was chosen, the message appears only if the parent is a BaseBindingFragment.
        // The dialog is dismissed in both cases.
        FlowObserver.observeEvent(this, viewModel.closeDialog) { noTipChosen ->
            if (noTipChosen) {
                (requireParentFragment() as? BaseBindingFragment<*>)?.showError(
                    UiText.fromResource(TippingStrings.errorMessageSelectTip),
                    iconRes = 0,
                )
            }

            dismiss()
        }

        // An empty Optional sets an empty error text and turns the error off. A present one shows
        // its text.
        FlowObserver.observe(this, viewModel.tipValueSelectionError) { errorStatus ->
            binding.tipInputLayout.error = errorStatus.getOrNull()?.getText(requireContext()).orEmpty()
            binding.tipInputLayout.isErrorEnabled = errorStatus.isPresent
        }

        // While loading, the close button, tip buttons and input are disabled. The send button
        // stays driven by confirmButtonEnable.
        FlowObserver.observe(this, viewModel.loading) { isLoading ->
            binding.closeButton.isEnabled = !isLoading
            binding.tipButton1.isEnabled = !isLoading
            binding.tipButton2.isEnabled = !isLoading
            binding.tipButton3.isEnabled = !isLoading
            binding.tipInputLayout.isEnabled = !isLoading
            binding.progressBar.setVisible(isLoading)
        }

        // Nothing is shown when the parent is not a BaseBindingFragment.
        FlowObserver.observe(this, viewModel.dialogMessage) {
            (requireParentFragment() as? BaseBindingFragment<*>)?.showError(it)
        }

        // Setting "" also fires the TextWatcher, so the view model receives an empty amount.
        FlowObserver.observe(this, viewModel.clearEditText) { clear ->
            if (clear) {
                binding.tipInput.setText("")
            }
        }
    }
}
