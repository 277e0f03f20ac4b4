package app.onboarding

import android.content.SharedPreferences
import app.auth.UserAuthRepository
import app.preferences.PreferenceFactory

/**
 * The default applies only while the key is unset, so already signed-in users count as shown.
 */
class OnboardingPreferences {
    // Defaults to true when a user is already signed in.
    fun didShowOnboardingPreference(
        sharedPreferences: SharedPreferences,
        userAuthRepository: UserAuthRepository,
    ) = PreferenceFactory.booleanPreference(sharedPreferences, "didShowOnboarding", userAuthRepository.currentUser() != null)
}
