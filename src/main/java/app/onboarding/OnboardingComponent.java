/*
 * Builds the onboarding view model from app settings and the app environment. The builder must
 * receive both before build. Each viewModel() call then makes a new view model whose preference
 * comes from the settings' shared preferences and the environment's user auth repository.
 */
package app.onboarding;

import app.core.AppEnvironment;
import core.AppSettings;
import dagger.internal.Preconditions;

/**
 * Hand-written form of the generated component that makes the onboarding view model.
 */
abstract class OnboardingComponent {
    static Builder builder() {
        return new Builder();
    }

    abstract OnboardingViewModel viewModel();

    static final class Builder {
        private AppSettings appSettings;
        private AppEnvironment appEnvironment;

        private Builder() {
        }

        Builder appSettings(AppSettings appSettings) {
            // checkNotNull rejects a null argument here at the setter, before build runs.
            this.appSettings = Preconditions.checkNotNull(appSettings);
            return this;
        }

        Builder appEnvironment(AppEnvironment appEnvironment) {
            this.appEnvironment = Preconditions.checkNotNull(appEnvironment);
            return this;
        }

        OnboardingComponent build() {
            // checkBuilderRequirement throws IllegalStateException when a setter was never called.
            Preconditions.checkBuilderRequirement(appSettings, AppSettings.class);
            Preconditions.checkBuilderRequirement(appEnvironment, AppEnvironment.class);
            return new OnboardingComponentImpl(appSettings, appEnvironment);
        }
    }

    private static final class OnboardingComponentImpl extends OnboardingComponent {
        private final AppSettings appSettings;
        private final AppEnvironment appEnvironment;

        private OnboardingComponentImpl(AppSettings appSettings, AppEnvironment appEnvironment) {
            this.appSettings = appSettings;
            this.appEnvironment = appEnvironment;
        }

        @Override
        OnboardingViewModel viewModel() {
            // Nothing is cached, so each call makes new OnboardingPreferences and a new view
            // model.
            return new OnboardingViewModel(new OnboardingPreferences().didShowOnboardingPreference(
                    appSettings.sharedPreferences(), appEnvironment.getUserAuthRepository()));
        }
    }
}
