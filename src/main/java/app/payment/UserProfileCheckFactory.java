package app.payment;

import app.profile.GetUserProfileAction;

public final class UserProfileCheckFactory implements Bc.e {

    private final gd.a_2 actionProvider;

    public UserProfileCheckFactory(gd.a_2 actionProvider) {
        this.actionProvider = actionProvider;
    }

    public static UserProfileCheckFactory of(gd.a_2 actionProvider) {
        return new UserProfileCheckFactory(actionProvider);
    }

    public static UserProfileCheck create(GetUserProfileAction getUserProfileAction) {
        return new UserProfileCheck(getUserProfileAction);
    }

    @Override
    public UserProfileCheck get() {
        // Builds a new check on each call; a provider value of the wrong type throws
        // ClassCastException.
        return create((GetUserProfileAction) this.actionProvider.get());
    }
}
