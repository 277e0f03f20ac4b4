/*
 * Hosts a Compose screen for editing the phone number and connects it to a view model built by
 * PhoneNumberViewModelFactory. createScaffoldScreenView renders the view model's state, and every
 * click goes through dispatchEvent, which records analytics and then either navigates up or
 * submits the entered number. onViewCreated subscribes to two flows tied to the view lifecycle.
 * Captchas open dialogs whose answers go back to the view model, and each accepted number opens
 * phone verification with the phone-number-update reason.
 */
package app.edit.phonenumber

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import analytics.PhoneNumberCancelEvent
import analytics.PhoneNumberSaveEvent
import analytics.PhoneNumberAnalyticsEvent
import app.dropdown.BackTopAppBar
import app.scaffold.createScaffoldScreenView
import app.ui.helpers.BackHandler
import app.lifecycle.FlowObserver
import app.captcha.createDialog
import ui.navigation.fragment.findNavigator
import analytics.AnalyticsTracker
import verification.PhoneVerificationDirections

class EditPhoneNumberFragment : Fragment(),
    BackHandler
{
    // viewModels gives a lazy holder. Reading .value builds the view model through the factory on
    // first access, so it is read only from lifecycle callbacks and click lambdas.
    private val viewModel = viewModels<ScreenViewModel> { PhoneNumberViewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Each emitted captcha opens a new dialog. Submitted text goes to onCaptchaAnswered, while
        // cancel and retry both pass null.
        FlowObserver.observe(viewLifecycleOwner, viewModel.value.observeCaptchas()) { captcha ->
            createDialog(
                context = requireContext(),
                captcha = captcha,
                onSubmitListener = { viewModel.value.onCaptchaAnswered(it) },
                onDismissListener = { viewModel.value.onCaptchaAnswered(null) },
                onNewCaptchaListener = { viewModel.value.onCaptchaAnswered(null) }
            ).show()
        }

        // Navigation to verification happens only here, when the view model emits an accepted
        // number, and never directly from the Save click.
        FlowObserver.observe(viewLifecycleOwner, viewModel.value.observeAcceptedNumbers()) { phoneNumber ->
            findNavigator()
                .navigate(
                    PhoneVerificationDirections.create(
                        phoneNumber,
                        PhoneVerificationDirections.Reason.PHONENUMBER_UPDATE
                    )
                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        // The top bar's loading indicator is on for every state except NotVerified. That includes
        // Init, because isVerificationStarted is simply the negation of being NotVerified.
        return createScaffoldScreenView(
            state = { viewModel.value.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                EditPhoneNumberContent(
                    state = state.value,
                    snackbarHostState = snackbarHostState,
                    errors = viewModel.value.observeFailures(),
                    onClick = { dispatchEvent(it) }
                )
            },
            topBar = { showProgress ->
                BackTopAppBar(
                    text = stringResource(ScreenStringIds.editPhoneTitle),
                    isLoading = showProgress.value.isVerificationStarted(),
                    onClick = { dispatchEvent(EditPhoneNumberEvent.BackClicked) }
                )
            }
        )
    }

    // Only records analytics and does no navigation. The top bar's back arrow takes a different
    // path through dispatchEvent and navigates up without any analytics event.
    override fun onBackPressed(): Boolean
    {
        AnalyticsTracker.track(PhoneNumberAnalyticsEvent.BackPressed)
        return false
    }

    // Cancel and Save record their analytics event before acting. BackClicked only navigates up.
    private fun dispatchEvent(event: EditPhoneNumberEvent)
    {
        when (event)
        {
            EditPhoneNumberEvent.CancelClicked -> {
                AnalyticsTracker.track(PhoneNumberCancelEvent.Clicked)
                findNavigator().navigateUp()
            }

            is EditPhoneNumberEvent.SaveClicked -> {
                AnalyticsTracker.track(PhoneNumberSaveEvent.Clicked)
                // Hands the raw input to the view model. Nothing here checks the number or waits
                // for a result.
                viewModel.value.onInputSubmitted(event.phoneNumber)
            }

            EditPhoneNumberEvent.BackClicked -> {
                findNavigator().navigateUp()
            }
        }
    }
}
