/*
 * Drives the screen that edits the user's first and last name. init fetches the profile once and
 * moves the state from LoadingState to ReadyState; the change handlers copy edits into ReadyState,
 * and save switches to SavingState, sends the update, then either signals closeEvents or returns
 * to the last ReadyState and emits an error. EditNameComponent supplies the ApiService.
 */
package editname

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.text.UiText
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import editname.EditNameState.ReadyState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal sealed interface EditNameEvent {
    data object BackEvent : EditNameEvent
    data object CancelEvent : EditNameEvent
    data object SaveEvent : EditNameEvent
    data class NameChangedEvent(val firstName: String) : EditNameEvent
    data class LastNameChangedEvent(val lastName: String) : EditNameEvent
}

/** Loads the user's names, takes the edits and saves them; the screen closes once saved. */
internal class EditNameViewModel(private val apiService: ApiService) : ViewModel() {
    /**
     * If the profile fetch fails the state stays LoadingState, so edits and save are ignored for
     * this view model's life.
     */
    private val mutableState = MutableStateFlow<EditNameState>(EditNameState.LoadingState)
    val state: StateFlow<EditNameState> = mutableState
    private val errorChannel = EventChannel.create<UiText>()
    val errors: ErrorFlow = errorChannel.flow
    /**
     * BUFFERED lets send return without waiting for a collector, and receiveAsFlow hands each
     * close signal to one collector only.
     */
    private val closeChannel = Channel<Unit>(Channel.BUFFERED)
    val closeEvents: Flow<Unit> = closeChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            when (val result = apiService.fetchUserProfile()) {
                is ApiResult.Success -> mutableState.value = ReadyState(result.data.firstName, result.data.lastName)
                else -> errorChannel.emit(result.failureText())
            }
        }
    }

    /**
     * update reapplies the copy if the state changes concurrently; in LoadingState or SavingState
     * the ?: it keeps the state as is, dropping the edit.
     */
    fun onFirstNameChanged(firstName: String) = mutableState.update { (it as? ReadyState)?.copy(firstName = firstName) ?: it }

    fun onLastNameChanged(lastName: String) = mutableState.update { (it as? ReadyState)?.copy(lastName = lastName) ?: it }

    fun save() {
        // Only ReadyState can start a save, so a second tap while SavingState is shown does
        // nothing.
        val ready = state.value as? ReadyState ?: return
        mutableState.value = EditNameState.SavingState(ready.firstName, ready.lastName)
        viewModelScope.launch {
            val result = apiService.updateUser(ApiUpdateUserRequest(firstName = ready.firstName, lastName = ready.lastName))
            if (result is ApiResult.Success) {
                closeChannel.send(Unit)
            } else {
                // Going back to the captured ReadyState keeps the names the user typed, so save
                // can be tried again.
                mutableState.value = ready
                errorChannel.emit(result.failureText())
            }
        }
    }
}

/** The edit-name screen's component (the hand-written form of a generated one). */
internal class EditNameComponent private constructor(private val coreComponent: AppNavigationConfig) {
    fun editNameViewModel() = EditNameViewModel(coreComponent.apiService)

    class Builder {
        private var coreComponent: AppNavigationConfig? = null
        fun coreComponent(coreComponent: AppNavigationConfig) = apply { this.coreComponent = coreComponent }
        // build throws IllegalStateException with this message when coreComponent was never set.
        fun build() = EditNameComponent(checkNotNull(coreComponent) { "coreComponent must be set" })
    }

    companion object {
        fun builder() = Builder()
    }
}
