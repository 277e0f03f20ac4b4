package app.edit.phonenumber;

import androidx.lifecycle.ViewModel;

import app.captcha.Captcha;
import app.flow.PendingEvent;
import app.text.UiText;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Input arrives as strings through onCaptchaAnswered and onInputSubmitted. Numbers, captchas and
 * failures are separate streams.
 */
public abstract class ScreenViewModel extends ViewModel {
    public abstract void onCaptchaAnswered(String query);

    public abstract Flow<String> observeAcceptedNumbers();

    public abstract Flow<Captcha> observeCaptchas();

    public abstract void onInputSubmitted(String input);

    public abstract Flow<PendingEvent<UiText>> observeFailures();

    public abstract StateFlow<PhoneNumberState> getState();
}
