package app.sylavo;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Optional;

import app.text.UiText;
import event.RetryEvent;
import io.reactivex.Observable;
import kotlin.Unit;
import passenger.selection.PassengerSelectionTarget;

import app.ui.helpers.BaseViewModel;
import onboarding.SelectedPassenger;

/**
 * Each screen element has its own stream, so subclasses can update title, items or progress
 * independently of one another.
 */
public abstract class BaseScreenViewModel extends BaseViewModel {
    public abstract void setCallback(SelectedPassenger content);

    public abstract Observable<Unit> observeTitle();

    public abstract Observable<List<SelectedPassenger>> observeSubtitle();

    public abstract Observable<Unit> observeItems();

    public abstract Observable<UiText> observeSelection();

    public abstract Observable<UiText> observeProgress();

    public abstract Observable<PassengerSelectionTarget> observeEmpty();

    public abstract Observable<Boolean> observeFooter();

    public abstract Observable<Optional<UiText>> observeBanner();

    public abstract Observable<Boolean> observeActions();

    public abstract Observable<List<PassengerItem>> observeRefresh();

    /**
     * onStart and onStop are declared as a pair for subclasses to begin and end work.
     */
    public abstract void onStart();

    public abstract void onStop();

    public abstract void setFilter(RetryEvent event);

    public abstract void attachFragment(Fragment fragment);

    public abstract void showDialog(int id, SelectedPassenger content);
}
