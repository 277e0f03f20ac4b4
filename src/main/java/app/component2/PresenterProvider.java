/*
 * Supplies a BaseViewModel each time createPresenter is called.
 */
package app.component2;

import ride.details.BaseViewModel;

public interface PresenterProvider {
    BaseViewModel createPresenter();
}
