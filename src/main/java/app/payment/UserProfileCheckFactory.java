/*
 * Dagger factory that builds a UserProfileCheck around a GetUserProfileAction.
 */
package app.payment;

import app.profile.GetUserProfileAction;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserProfileCheckFactory implements Factory<UserProfileCheck> {

    private final Provider<GetUserProfileAction> actionProvider;

    public UserProfileCheckFactory(Provider<GetUserProfileAction> actionProvider) {
        this.actionProvider = actionProvider;
    }

    public static UserProfileCheckFactory of(Provider<GetUserProfileAction> actionProvider) {
        return new UserProfileCheckFactory(actionProvider);
    }

    public static UserProfileCheck create(GetUserProfileAction getUserProfileAction) {
        return new UserProfileCheck(getUserProfileAction);
    }

    @Override
    public UserProfileCheck get() {
        // The action is fetched from the provider per call, and a new check object is created each
        // time.
        return create(this.actionProvider.get());
    }
}
