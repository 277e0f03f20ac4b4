/*
 * Runs the edit-phone screen as a state machine over PhoneNumberState. init loads the profile to
 * get the hint, and onInputSubmitted sends the number. The router's answer then does one of three
 * things: it hands the number on as accepted, asks for a captcha, or returns to NotVerified with
 * either an invalid flag or a message. onCaptchaAnswered sends the answer and submits the same
 * number again. Accepted numbers and captchas go through buffered channels, while failures go
 * through an EventChannel that keeps each one until it is acknowledged.
 */
package app.edit.phonenumber

import androidx.lifecycle.viewModelScope
import app.captcha.Captcha
import app.flow.PendingEvent
import app.flow.EventChannel
import app.profile.data.UserProfileLoader
import app.strings.CommonStrings
import app.text.UiText
import app.text.asText
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import navigation.PhoneNumberUpdater
import navigation.PhoneNumberUpdater.PhoneUpdate
import navigation.PhoneNumberCaptchaAction
import result.Result

sealed interface EditPhoneNumberEvent {
    /** Cancel. */
    data object CancelClicked : EditPhoneNumberEvent
    /** Save the typed number. */
    data class SaveClicked(val phoneNumber: String) : EditPhoneNumberEvent
    data object BackClicked : EditPhoneNumberEvent
}

/**
 * The edit-phone view model: shows the user's number as the hint, sends a new one (behind a
 * captcha when the server asks for one) and hands an accepted number on to [observeAcceptedNumbers].
 */
class ScreenViewModelImpl(
    private val router: PhoneNumberUpdater,
    private val tracker: PhoneNumberCaptchaAction,
    private val profileLoader: UserProfileLoader,
) : ScreenViewModel() {
    private val state = MutableStateFlow<PhoneNumberState>(PhoneNumberState.Init)
    /**
     * receiveAsFlow hands each accepted number to a single collector, once, and the buffer lets
     * send return before anyone collects.
     */
    private val accepted = Channel<String>(Channel.BUFFERED)
    private val captchas = Channel<Captcha>(Channel.BUFFERED)
    private val failures = EventChannel.create<UiText>()
    /**
     * Stays empty until the profile load finishes, so a number submitted before then carries an
     * empty hint.
     */
    private var hint = ""

    init {
        viewModelScope.launch {
            val profile = profileLoader.fetchProfile()
            // A failed load, or a profile with no number, leaves the hint empty, and the screen
            // still moves to NotVerified.
            hint = (profile as? Result.Success)?.data?.phoneNumber.orEmpty()
            state.value = PhoneNumberState.NotVerified(phoneNumberHint = hint)
            if (profile is Result.Failure<*>) failures.emit(CommonStrings.errorGeneric.asText())
        }
    }

    override fun getState(): StateFlow<PhoneNumberState> = state

    override fun observeAcceptedNumbers(): Flow<String> = accepted.receiveAsFlow()

    override fun observeCaptchas(): Flow<Captcha> = captchas.receiveAsFlow()

    override fun observeFailures(): Flow<PendingEvent<UiText>> = failures.flow

    override fun onInputSubmitted(input: String) {
        // Set synchronously, before the request is launched, so the state is Verifying for as long
        // as the call runs.
        state.value = PhoneNumberState.Verifying(input, hint, null)
        viewModelScope.launch {
            when (val update = router.updatePhoneNumber(input)) {
                // Success leaves the state at Verifying; the number reaches the screen only
                // through observeAcceptedNumbers.
                PhoneUpdate.Updated -> accepted.send(input)
                is PhoneUpdate.CaptchaRequired -> {
                    // The state keeps the captcha so that onCaptchaAnswered can read its id later,
                    // and it is set before the captcha is sent.
                    state.value = PhoneNumberState.VerifyingCaptcha(input, hint, hint, update.captcha)
                    captchas.send(update.captcha)
                }
                // Keeps the typed number in the field and flags it as invalid; no failure message
                // is emitted.
                PhoneUpdate.Invalid -> state.value = PhoneNumberState.NotVerified(input, hint, isPhoneNumberInvalid = true)
                is PhoneUpdate.Failed -> {
                    state.value = PhoneNumberState.NotVerified(input, hint)
                    // The server's message waits in the EventChannel until a collector
                    // acknowledges it.
                    failures.emit(update.message)
                }
            }
        }
    }

    /** The captcha's answer; null when the user gave none. An answer is sent, then the number again. */
    override fun onCaptchaAnswered(answer: String?) {
        // Ignored unless a captcha is pending.
        val current = state.value as? PhoneNumberState.VerifyingCaptcha ?: return
        if (answer == null) {
            // With no answer, the screen goes back to editing and keeps the typed number.
            state.value = PhoneNumberState.NotVerified(current.phoneNumber, hint)
            return
        }
        viewModelScope.launch {
            // The answer's result is not checked. The number is then submitted again, and that may
            // bring another captcha.
            tracker(current.captcha.id, answer)
            onInputSubmitted(current.phoneNumber)
        }
    }
}
