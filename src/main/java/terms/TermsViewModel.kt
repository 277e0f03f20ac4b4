/*
 * Checks the user's flags once, when the view model is created, and emits an event if the current
 * terms are not yet accepted; a screen subscribes through termsEvents(). The factory builds it
 * with the app-wide API service.
 */
package terms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.service.ApiService
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.launch

/** Asks for the new terms once the user has not accepted the current ones. */
class TermsViewModel(private val api: ApiService) : ViewModel() {
    /**
     * A BehaviorSubject replays its last event, so a subscriber that arrives after the check still
     * receives it.
     */
    private val events = BehaviorSubject.create<Unit>()

    init {
        viewModelScope.launch {
            // A failed fetch ends the check silently, and no event is sent.
            val flags = api.fetchUserFlags() as? ApiResult.Success ?: return@launch
            if (!flags.data.currentTermsAccepted) events.onNext(Unit)
        }
    }

    fun termsEvents(): Observable<Unit> = events
}

object TermsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TermsViewModel(AppNavigationConfig.instance.apiService) as T
}
