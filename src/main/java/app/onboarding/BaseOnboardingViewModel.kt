package app.onboarding

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow

abstract class BaseOnboardingViewModel : ViewModel() {
    /** One event each time onboarding was marked seen. */
    abstract val events: Flow<Unit>

    abstract fun markOnboardingSeen()
}
