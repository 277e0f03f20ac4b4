/*
 * Drives the phone-number login screen as a state machine over PhoneNumberState. It starts in
 * LoadingUrls while the legal links are fetched and becomes Idle once they arrive. It moves to
 * SendingNumber while the number is sent, and to VerifyingCaptcha when the server asks for a
 * captcha. The screen reads derived flows from the single state flow and one-off events from
 * buffered channels. Link taps made while loading are parked in the state and replayed once the
 * links are there. A builder-made component wires the view model's actions to one API service.
 */
package login.phonenumber

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.captcha.Captcha
import app.captcha.actions.SendCaptchaSolutionAction
import app.dialog.AlertDialogBuilder
import app.navigation.AppNavigationConfig
import app.strings.CommonStrings
import app.text.UiText
import app.whitelabel.MarketingSettingsContent
import core.AppSettings
import java.util.Optional
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import login.actions.GetUrlsAction
import login.actions.SendPhoneNumberAction
import login.phonenumber.PhoneNumberState.Idle
import login.phonenumber.PhoneNumberState.LoadingUrls
import login.phonenumber.PhoneNumberState.SendingNumber
import login.phonenumber.PhoneNumberState.VerifyingCaptcha

enum class TermsConsentState { NOT_ASKED, ACCEPTED }

/**
 * The phone-number login: loads the legal links, then sends the typed number (behind a captcha
 * when the server asks for one) to get a login code.
 */
internal class PhoneNumberViewModel(
    val environmentText: Optional<String>,
    private val getUrls: GetUrlsAction,
    private val sendPhoneNumber: SendPhoneNumberAction,
    private val sendCaptchaSolution: SendCaptchaSolutionAction,
    initialState: PhoneNumberState?,
) : ViewModel() {
    /**
     * A given initialState is used as is; only a LoadingUrls start, including the default with an
     * empty number and no pending action, makes init fetch the links.
     */
    private val state = MutableStateFlow(initialState ?: LoadingUrls("", null))
    /**
     * Buffered channels hold one-off events until the screen collects them, so an event sent while
     * nothing collects is kept; each event reaches only one collector.
     */
    private val urls = Channel<String>(Channel.BUFFERED)
    private val errors = Channel<UiText>(Channel.BUFFERED)
    private val numberErrors = Channel<Unit>(Channel.BUFFERED)
    private val captchas = Channel<Captcha>(Channel.BUFFERED)
    private val codes = Channel<String>(Channel.BUFFERED)
    private var termsState = TermsConsentState.NOT_ASKED

    /** Nothing on this screen asks to switch the environment by route. */
    val environmentSwitchRequests: Flow<String> = emptyFlow()
    /**
     * Every state but Idle (loading links, sending, waiting on a captcha) shows progress and locks
     * the input. Submit also needs a non-blank number, so "   " keeps it off, matching the guard
     * in onSubmit.
     */
    val progressVisible: Flow<Boolean> = state.map { it !is Idle }
    val numberInputEnabled: Flow<Boolean> = state.map { it is Idle }
    val submitEnabled: Flow<Boolean> = state.map { it is Idle && it.number.isNotBlank() }
    val errorEvents: Flow<UiText> = errors.receiveAsFlow()
    val numberError: Flow<Unit> = numberErrors.receiveAsFlow()
    val urlRequests: Flow<String> = urls.receiveAsFlow()
    val captchaRequests: Flow<Captcha> = captchas.receiveAsFlow()
    /** The numbers a login code was sent to. */
    val codeRequests: Flow<String> = codes.receiveAsFlow()

    init {
        // While loading, onNumberChanged and open only copy the LoadingUrls state, and onSubmit
        // and submitCaptchaSolution ignore it, so the cast after the fetch holds. A number typed
        // during loading is carried into Idle, and the parked action runs last, when it sees Idle.
        if (state.value is LoadingUrls) viewModelScope.launch {
            val legal = getUrls()
            val loading = state.value as LoadingUrls
            state.value = Idle(loading.number, legal.privacy, legal.terms, legal.imprint)
            loading.pendingAction?.invoke()
        }
    }

    /**
     * Edits are kept while idle or loading and dropped while sending or waiting on a captcha.
     */
    fun onNumberChanged(number: String) {
        when (val current = state.value) {
            is Idle -> state.value = current.copy(number = number)
            is LoadingUrls -> state.value = current.copy(number = number)
            else -> Unit
        }
    }

    fun openPrivacyPolicy() {
        open(::openPrivacyPolicy) { it.privacyPolicyUrl }
    }

    fun openTerms() {
        open(::openTerms) { it.termsOfServiceUrl }
    }

    fun openImprint() {
        open(::openImprint) { it.imprintUrl }
    }

    /** Sends the typed number. */
    fun onSubmit() {
        (state.value as? Idle)?.takeIf { it.number.isNotBlank() }?.let(::send)
    }

    fun setTermsState(termsState: TermsConsentState) {
        this.termsState = termsState
    }

    /** The captcha's answer, then the number again; null (no answer) goes back to the input. */
    fun submitCaptchaSolution(solution: String?) {
        // Only acts while a captcha is shown; Idle is rebuilt from the captcha state so the number
        // and links carry over.
        val current = state.value as? VerifyingCaptcha ?: return
        val idle = Idle(current.number, current.privacyPolicyUrl, current.termsOfServiceUrl, current.imprintUrl)
        if (solution == null) {
            state.value = idle
            return
        }
        // The answer is sent first, then send runs the number again, which moves the state to
        // SendingNumber.
        viewModelScope.launch {
            sendCaptchaSolution(current.captcha.id, solution)
            send(idle)
        }
    }

    /**
     * When idle, sends the picked URL, or nothing when it is null; trySend does not suspend. When
     * loading, stores retry, replacing any earlier tap so only the last one runs. Example: a
     * privacy tap while loading stores ::openPrivacyPolicy, and after the fetch it sees Idle and
     * emits the privacy URL.
     */
    private fun open(retry: () -> Unit, url: (Idle) -> String?) {
        when (val current = state.value) {
            is Idle -> url(current)?.let { urls.trySend(it) }
            is LoadingUrls -> state.value = current.copy(pendingAction = retry)
            else -> Unit
        }
    }

    /**
     * Sets SendingNumber before the request so progress shows. The state returns to idle before
     * any event is sent, so the screen is usable when it reacts; a captcha then replaces it with
     * VerifyingCaptcha, keeping progress on until submitCaptchaSolution.
     */
    private fun send(idle: Idle) {
        state.value = SendingNumber(idle.number, idle.privacyPolicyUrl, idle.termsOfServiceUrl, idle.imprintUrl)
        viewModelScope.launch {
            val result = sendPhoneNumber(idle.number)
            state.value = idle
            when (result) {
                // The code goes to the phone; the verification screen takes it.
                SendPhoneNumberAction.Result.Sent -> codes.send(idle.number)
                is SendPhoneNumberAction.Result.CaptchaRequired -> {
                    state.value = VerifyingCaptcha(idle.number, idle.number, idle.privacyPolicyUrl, idle.termsOfServiceUrl, idle.imprintUrl, result.captcha)
                    captchas.send(result.captcha)
                }
                SendPhoneNumberAction.Result.InvalidNumber -> numberErrors.send(Unit)
                is SendPhoneNumberAction.Result.Failed -> errors.send(result.message)
            }
        }
    }
}

/**
 * Resolves the text against the fragment's context, so the fragment must be attached; the OK
 * button has no listener and only closes the dialog.
 */
internal fun Fragment.showErrorDialog(message: UiText) {
    AlertDialogBuilder(requireContext())
        .setMessage(message.resolve(requireContext()))
        .setPositiveButton(CommonStrings.ok, null)
        .show()
}

/** The login screen's component (the hand-written form of a generated one). */
internal class PhoneNumberComponent private constructor(
    private val features: MarketingSettingsContent,
    private val settings: AppSettings,
    private val navigation: AppNavigationConfig,
) {
    fun viewModel(): PhoneNumberViewModel = PhoneNumberViewModelBuilder().createViewModel(
        app.environment.environmentText(settings),
        GetUrlsAction(navigation.apiService),
        SendPhoneNumberAction(navigation.apiService),
        SendCaptchaSolutionAction(navigation.apiService),
        features.features,
    )

    class Builder {
        private var features: MarketingSettingsContent? = null
        private var settings: AppSettings? = null
        private var navigation: AppNavigationConfig? = null
        fun setFeatures(features: MarketingSettingsContent) = apply { this.features = features }
        fun setSettings(settings: AppSettings) = apply { this.settings = settings }
        fun setNavigation(navigation: AppNavigationConfig) = apply { this.navigation = navigation }
        // A missing setter makes checkNotNull throw IllegalStateException with its message; the
        // private constructor leaves builder() as the only way in.
        fun build() = PhoneNumberComponent(
            checkNotNull(features) { "features must be set" },
            checkNotNull(settings) { "settings must be set" },
            checkNotNull(navigation) { "navigation must be set" },
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
