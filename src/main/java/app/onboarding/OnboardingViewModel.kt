/*
 * Records that onboarding was seen: markOnboardingSeen stores true in the injected preference,
 * then emits on events, so observers react only after the write finishes.
 */
package app.onboarding

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.preferences.BooleanPreference

internal class OnboardingViewModel(
    private val onboardingPersistedValue: BooleanPreference,
) : BaseOnboardingViewModel() {
    override val events = MutableSharedFlow<Unit>()
    override fun markOnboardingSeen() {
        viewModelScope.launch {
            onboardingPersistedValue.setValue(true)
            events.emit(Unit)
        }
    }
}
