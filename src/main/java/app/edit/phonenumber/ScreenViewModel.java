package app.edit.phonenumber;

import androidx.lifecycle.ViewModel;

import app.captcha.Captcha;
import app.flow.PendingEvent;
import app.text.UiText;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Input arrives as strings through onQueryChanged and onInputSubmitted. Loading, errors and
 * results are separate streams.
 */
public abstract class ScreenViewModel extends ViewModel {
    public abstract void onQueryChanged(String query);

    public abstract Flow<String> observeLoading();

    public abstract Flow<Captcha> observeErrors();

    public abstract void onInputSubmitted(String input);

    public abstract Flow<PendingEvent<UiText>> observeResults();

    public abstract StateFlow<PhoneNumberState> getState();
}
