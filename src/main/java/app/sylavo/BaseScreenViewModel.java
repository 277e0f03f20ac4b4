package app.sylavo;

import Dc.o_2;

import androidx.fragment.app.Fragment;

import app.ui.helpers.BaseViewModel;
import onboarding.OnboardingContent;
import retry.RetryEvent;

/**
 * Each screen element has its own stream, so subclasses can update title, items or progress
 * independently of one another.
 */
public abstract class BaseScreenViewModel extends BaseViewModel {
    public abstract void setCallback(OnboardingContent content);

    public abstract o_2 observeTitle();

    public abstract o_2 observeSubtitle();

    public abstract o_2 observeItems();

    public abstract o_2 observeSelection();

    public abstract o_2 observeProgress();

    public abstract o_2 observeEmpty();

    public abstract o_2 observeFooter();

    public abstract o_2 observeBanner();

    public abstract o_2 observeActions();

    public abstract o_2 observeRefresh();

    /**
     * onStart and onStop are declared as a pair for subclasses to begin and end work.
     */
    public abstract void onStart();

    public abstract void onStop();

    public abstract void setFilter(RetryEvent event);

    public abstract void attachFragment(Fragment fragment);

    public abstract void showDialog(int id, OnboardingContent content);
}
