/*
 * Contract for an RxJava passenger-list screen view model. The screen sends clicks and passenger
 * edits in through the void methods. It reads list, visibility, title, saving, message and dialog
 * state back from the observe streams. addPassenger appends by content, while replacePassenger
 * targets a position.
 */
package app.sylavo;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Optional;

import app.text.UiText;
import event.ClickEvent;
import io.reactivex.Observable;
import kotlin.Unit;
import passenger.selection.PassengerSelectionTarget;

import app.ui.helpers.BaseViewModel;
import onboarding.SelectedPassenger;

public abstract class BaseScreenViewModel extends BaseViewModel {
    public abstract void addPassenger(SelectedPassenger content);

    public abstract Observable<Unit> observeClose();

    public abstract Observable<List<SelectedPassenger>> observeResult();

    public abstract Observable<Unit> observeItems();

    public abstract Observable<UiText> observeErrorDialog();

    public abstract Observable<UiText> observeMessage();

    public abstract Observable<PassengerSelectionTarget> observePassengerSelection();

    public abstract Observable<Boolean> observeAddVisible();

    /**
     * An empty Optional lets an implementation report that there is no title instead of emitting
     * null.
     */
    public abstract Observable<Optional<UiText>> observeDoneTitle();

    public abstract Observable<Boolean> observeSaving();

    public abstract Observable<List<PassengerItem>> observePassengers();

    /**
     * onAddClicked opens the passenger dialog when one more fits; close leaves without a result.
     */
    public abstract void onAddClicked();

    public abstract void close();

    /**
     * The raw ClickEvent is passed through, so the implementation decides what the click refers
     * to.
     */
    public abstract void onItemClicked(ClickEvent event);

    public abstract void onDoneClicked(Fragment fragment);

    public abstract void replacePassenger(int position, SelectedPassenger content);
}
