/*
 * Lets the user enter the code sent to a phone number and checks it on the server. The fragment
 * reads the number and reason from its arguments, created by newInstance, and passes them to its
 * view model. The view model holds the typed code and a verifying flag, sends the code, and
 * reports either a verified signal or an error text. For a login, a verified code also signs the
 * returned user in. The fragment shows errors as snackbars, and on the verified signal it either
 * moves on to the signed-in start screen or steps back twice.
 */
package verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.R
import app.auth.UserAuthRepository
import app.dropdown.TextActionButton
import app.dropdown.BackTopAppBar
import app.dropdown.LabeledOutlinedTextField
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.flow.transformCollect
import app.lifecycle.observe
import app.navigation.AppNavigationConfig
import app.scaffold.createScaffoldScreenView
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.strings.CommonStrings
import app.text.UiText
import app.theme.AppTypography
import com.dormeria.lib.api.models.ApiPhoneVerificationRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.navigation.fragment.findNavigator

/** The code typed so far, and whether it is being checked. */
data class PhoneVerificationState(val code: String = "", val isVerifying: Boolean = false)

/** Checks the code sent to the number; a checked code for the login signs the session's user in. */
class PhoneVerificationViewModel(
    private val apiService: ApiService,
    private val auth: UserAuthRepository,
    private val phoneNumber: String,
    private val reason: PhoneVerificationDirections.Reason,
) : ViewModel() {
    private val mutableState = MutableStateFlow(PhoneVerificationState())
    val state: StateFlow<PhoneVerificationState> = mutableState
    private val errors = EventChannel.create<UiText>()
    /**
     * The buffered channel keeps the verified signal until the fragment collects it, and it
     * reaches one collector.
     */
    private val verified = Channel<Unit>(Channel.BUFFERED)

    fun errors(): ErrorFlow = errors.flow

    fun verifiedEvents(): Flow<Unit> = verified.receiveAsFlow()

    /**
     * update applies the change atomically against the current state.
     */
    fun onCodeChanged(code: String) = mutableState.update { it.copy(code = code) }

    fun confirm() {
        // The state before verifying is kept so it can be restored once the request returns; the
        // code is trimmed only in the request, so " 1234 " is sent as "1234".
        val typed = mutableState.value
        mutableState.value = typed.copy(isVerifying = true)
        viewModelScope.launch {
            val result = apiService.verifyPhoneNumber(ApiPhoneVerificationRequest(phoneNumber, typed.code.trim()))
            // Restoring the snapshot clears isVerifying, and any code change made during the
            // request is dropped.
            mutableState.value = typed
            if (result is ApiResult.Success) {
                // Only a login signs in, using the user id in the response; a number update leaves
                // the session as it is.
                if (reason == PhoneVerificationDirections.Reason.LOGIN) auth.signIn(result.data.userId)
                verified.send(Unit)
            } else {
                // Any non-success result is shown as its failure text, and the code stays in the
                // field for another try.
                errors.emit(result.failureText())
            }
        }
    }
}

/** The number the code was sent to, the code field and the confirm button. */
class PhoneVerificationFragment : Fragment() {
    /**
     * A missing number argument shows as an empty string.
     */
    private val phoneNumber get() = requireArguments().getString(PHONE_NUMBER).orEmpty()
    /**
     * The reason must have been put in by newInstance; a missing one makes this cast throw.
     * getSerializable(String) is deprecated on newer Android versions, which is why the warning is
     * suppressed.
     */
    @Suppress("DEPRECATION")
    private val reason get() = requireArguments().getSerializable(REASON) as PhoneVerificationDirections.Reason

    private val viewModel: PhoneVerificationViewModel by viewModels {
        viewModelFactory {
            // The arguments are read when the view model is first created, so they must be set
            // before the fragment asks for it.
            initializer { PhoneVerificationViewModel(AppNavigationConfig.instance.apiService, UserAuthRepository.instance, phoneNumber, reason) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
                    Text(text = stringResource(R.string.verification_sent_to, phoneNumber), style = AppTypography.body1)
                    // The field is disabled while a check runs, so the code cannot change under a
                    // pending request.
                    LabeledOutlinedTextField(
                        value = state.value.code,
                        label = UiText.fromResource(R.string.verification_code),
                        onValueChange = viewModel::onCodeChanged,
                        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                        imeAction = ImeAction.Done,
                        keyboardType = KeyboardType.Number,
                        enabled = !state.value.isVerifying,
                    )
                    // The weighted spacer takes the free height, which pushes the confirm row to
                    // the bottom of the column.
                    Spacer(Modifier.weight(1f))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        // Confirm is enabled only for a non-blank code with no check running, so "
                        // " keeps it disabled.
                        TextActionButton(
                            text = stringResource(CommonStrings.confirm),
                            enabled = state.value.code.isNotBlank() && !state.value.isVerifying,
                            onClick = viewModel::confirm,
                        )
                    }
                }
                val context = LocalContext.current
                LaunchedEffect(Unit) {
                    // Errors are collected for as long as this content stays composed, and each
                    // one shows an indefinite snackbar that stays until the user dismisses it.
                    viewModel.errors().transformCollect { error ->
                        snackbarHostState.showSnackbar(error.resolve(context), context.getString(CommonStrings.dismiss), SnackbarDuration.Indefinite)
                    }
                }
            },
            topBar = { state ->
                BackTopAppBar(text = stringResource(R.string.verification_title), isLoading = state.value.isVerifying, onClick = { findNavigator().navigateBack() })
            },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The login goes on to the first screen of a signed-in user; a new number goes back past
        // its edit screen to the account.
        observe(viewModel.verifiedEvents()) {
            val navigator = findNavigator()
            // For a number update, two back steps leave this screen and the number-edit screen.
            if (reason == PhoneVerificationDirections.Reason.LOGIN) navigator.navigateNext() else repeat(2) { navigator.navigateBack() }
        }
    }

    companion object {
        private const val PHONE_NUMBER = "phone_number"
        private const val REASON = "reason"

        /**
         * newInstance stores the number and reason in the arguments read by the getters above.
         */
        fun newInstance(phoneNumber: String, reason: PhoneVerificationDirections.Reason) =
            PhoneVerificationFragment().apply { arguments = bundleOf(PHONE_NUMBER to phoneNumber, REASON to reason) }
    }
}
