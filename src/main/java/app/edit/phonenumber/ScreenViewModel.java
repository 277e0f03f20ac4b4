package app.edit.phonenumber;

import androidx.lifecycle.ViewModel;

import qd.M_2;
import qd.g_2;

/**
 * Input arrives as strings through onQueryChanged and onInputSubmitted. Loading, errors and
 * results are separate streams.
 */
public abstract class ScreenViewModel extends ViewModel {
    public abstract void onQueryChanged(String query);

    public abstract g_2 observeLoading();

    public abstract g_2 observeErrors();

    public abstract void onInputSubmitted(String input);

    public abstract g_2 observeResults();

    public abstract M_2 getState();
}
