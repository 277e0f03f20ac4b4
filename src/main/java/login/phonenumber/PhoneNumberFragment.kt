/*
 * Runs the login phone-number screen: it forwards typed text and clicks to a PhoneNumberViewModel
 * and renders that view model's observable streams onto the bound views. In onViewCreated, insets
 * are set up first, then observers, then listeners. Captcha challenges open a dialog whose
 * callbacks report back through submitCaptchaSolution. Code requests navigate to phone
 * verification with the LOGIN reason, and the legal links open as URLs.
 */
package login.phonenumber

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.captcha.createDialog
import app.environment.attachClickDetector
import app.legal.SuppressedPrompt
import app.optional.getOrNull
import app.logging.Logger
import app.strings.CommonStrings
import app.ui.extensions.onTextChanged
import app.ui.extensions.openUrl
import app.ui.extensions.requestFocusWithKeyboard
import app.ui.extensions.setVisible
import app.ui.extensions.toVisibility
import app.lifecycle.observe
import app.ui.helpers.BaseBindingFragment
import app.ui.helpers.isTouchExplorationActive
import app.ui.helpers.setHeading
import app.ui.helpers.setRoleDescription
import com.dormeria.feature.user.login.R
import com.dormeria.feature.user.login.databinding.FragmentLoginPhoneNumberBinding
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import ui.navigation.fragment.findNavigator
import verification.PhoneVerificationDirections

class PhoneNumberFragment : BaseBindingFragment<FragmentLoginPhoneNumberBinding>() {
    /**
     * The view model is scoped to this fragment's ViewModelStore, so the factory only runs when no
     * PhoneNumberViewModel is stored yet. Lazy defers that until its first use in onViewCreated.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, PhoneNumberViewModelFactory).get(PhoneNumberViewModel::class.java)
    }
    private val edgeToEdgeEnabled = false
    private val screenBehaviors = listOf(SuppressedPrompt.TermsOfService, SuppressedPrompt.Unauthorized)

    companion object {
        fun create() = PhoneNumberFragment()
    }

    /**
     * Supplies the generated inflate function that the base class uses to create the binding.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentLoginPhoneNumberBinding =
        FragmentLoginPhoneNumberBinding::inflate

    /**
     * Both getters return fixed private values: edge-to-edge is reported as off, and two prompt
     * kinds are listed for every instance.
     */
    override val behaviors: List<SuppressedPrompt>
        get() = screenBehaviors
    override val isEdgeToEdgeEnabled: Boolean
        get() = edgeToEdgeEnabled

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EdgeToEdgeController(requireActivity().window).apply {
            fit(binding.scrollView) {
                InsetsConfig.TopBottom
            }
            applyInsets()
        }

        observeViewModel(viewModel)
        setupListeners()
    }

    /**
     * Marks the headline as an accessibility heading once the binding exists.
     */
    override fun onBindingReady() {
        binding.headlineTextView.setHeading()

    }

    private fun observeViewModel(viewModel: PhoneNumberViewModel) {
        // Bind environment UI visibly only if applicable
        binding.environmentTextView.setVisible(viewModel.environmentText.isPresent)
        // An empty Optional leaves the text view's existing text untouched, so only its visibility
        // changes.
        viewModel.environmentText.getOrNull()?.let { name ->
            binding.environmentTextView.text = name
        }

        // No destination shows an environment switch route, so it is logged.
        observe(viewModel.environmentSwitchRequests) { url ->
            Logger.warning(this, "no screen for environment switch $url", null)
        }

        observe(viewModel.progressVisible) {
            binding.progressView.visibility = it.toVisibility()
        }

        observe(viewModel.numberInputEnabled) {
            binding.numberEditText.isEnabled = it
            // Keyboard focus is requested only when input becomes enabled and touch exploration is
            // off. With a screen reader running, focus is not moved.
            if (it && !requireActivity().isTouchExplorationActive()) {
                binding.numberEditText.requestFocusWithKeyboard()
            }
        }

        observe(viewModel.submitEnabled) {
            binding.submitButton.isEnabled = it
        }

        observe(viewModel.errorEvents) {
            showErrorDialog(it)
        }

        // The emitted value is ignored, and every emission sets the same invalid-format message as
        // the field error.
        observe(viewModel.numberError) {
            binding.numberEditText.error = getString(R.string.error_invalid_format)
        }

        observe(viewModel.urlRequests) { url ->
            requireContext().openUrl(url)
        }

        observe(viewModel.codeRequests) { number ->
            findNavigator().navigate(PhoneVerificationDirections.create(number, PhoneVerificationDirections.Reason.LOGIN))
        }

        // A new dialog is built and shown for each emission. Both choosing a new captcha and
        // dismissing the dialog send null, so the view model cannot tell these two actions apart.
        observe(viewModel.captchaRequests) { captcha ->
            createDialog(
                requireContext(),
                captcha,
                onSubmitListener = { response ->
                    viewModel.submitCaptchaSolution(response)
                },
                onNewCaptchaListener = {
                    viewModel.submitCaptchaSolution(null)
                },
                onDismissListener = {
                    viewModel.submitCaptchaSolution(null)
                }
            ).show()
        }
    }

    private fun setupListeners() {
        // Every change, including an emptied field, is sent as a String of the field's whole
        // current text.
        binding.numberEditText.onTextChanged {
            viewModel.onNumberChanged(it.toString())
        }
        binding.privacyPolicyTextView.setOnClickListener(::onPrivacyPolicyClick)
        // Each legal text view gets the link role description, so accessibility services announce
        // it as a link.
        binding.privacyPolicyTextView.setRoleDescription(CommonStrings.link)
        binding.termsOfServiceTextView.setOnClickListener(::onTermsClick)
        binding.termsOfServiceTextView.setRoleDescription(CommonStrings.link)
        binding.imprintTextView.setOnClickListener(::onImprintClick)
        binding.imprintTextView.setRoleDescription(CommonStrings.link)
        binding.submitButton.setOnClickListener(::onSubmitClick)
        attachClickDetector(binding.environmentSwitchView, this)
    }

    /**
     * The clicked view is not used; the parameter exists only so the method reference matches the
     * click listener signature.
     */
    private fun onPrivacyPolicyClick(
        @Suppress(
            "UNUSED_PARAMETER"
        ) view:
        View
    ) {
        viewModel.openPrivacyPolicy()
    }

    private fun onTermsClick(
        @Suppress(
            "UNUSED_PARAMETER"
        ) view: View
    ) {
        viewModel.openTerms()
    }

    private fun onImprintClick(
        @Suppress(
            "UNUSED_PARAMETER"
        ) view: View,
    ) {
        viewModel.openImprint()
    }

    private fun onSubmitClick(
        @Suppress(
            "UNUSED_PARAMETER"
        ) view:
        View
    ) {
        // Submits first, then resets the terms consent to NOT_ASKED.
        viewModel.onSubmit()
        viewModel.setTermsState(TermsConsentState.NOT_ASKED)

    }
}
