/*
 * Runs the edit-e-mail screen. init loads the profile into Ready, with the stored address as both
 * values and allowBlank taken from whether an address is required. onEmailChanged edits only a
 * Ready state. save moves to Saving and sends the trimmed address, then either signals dismissal
 * or restores Ready and reports the error. EditEmailComponent builds the view model from
 * AppNavigationConfig's ApiService, and its builder needs its dependencies set before build.
 */
package app.editemail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.ids.StringIds
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.text.UiText
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

sealed interface ClickEvent {
    data object Back : ClickEvent
    data object Close : ClickEvent
    data object Save : ClickEvent
    data class EmailChanged(val email: String) : ClickEvent
}

/** The field's label: whether the address may be left empty. */
fun validationFor(allowBlank: Boolean): UiText = UiText.fromResource(if (allowBlank) StringIds.emptyText else StringIds.labelText)

/** Loads the user's e-mail address, takes the edit and saves it; the screen closes once saved. */
class EditEmailViewModel(private val apiService: ApiService) : ViewModel() {
    private val mutableState = MutableStateFlow<EditEmailState>(EditEmailState.Initializing)
    val state: StateFlow<EditEmailState> = mutableState
    private val errors = EventChannel.create<UiText>()
    private val dismissals = Channel<Unit>(Channel.BUFFERED)

    init {
        viewModelScope.launch {
            // A failed load only emits the error; the state stays Initializing and no retry
            // follows.
            when (val result = apiService.fetchUserProfile()) {
                is ApiResult.Success -> mutableState.value =
                    EditEmailState.Ready(result.data.email, result.data.email, allowBlank = !result.data.emailRequired)
                else -> errors.emit(result.failureText())
            }
        }
    }

    fun snackbarMessages(): ErrorFlow = errors.flow

    fun dismissEvents(): Flow<Unit> = dismissals.receiveAsFlow()

    // Any state other than Ready is returned unchanged, so typing during Initializing or Saving is
    // dropped.
    fun onEmailChanged(email: String) = mutableState.update { (it as? EditEmailState.Ready)?.copy(email = email) ?: it }

    fun save() {
        // Ignored unless the state is Ready, so a second save while one is running does nothing.
        val ready = state.value as? EditEmailState.Ready ?: return
        mutableState.value = EditEmailState.Saving(ready.email, ready.allowBlank)
        viewModelScope.launch {
            // Only the request gets the trimmed address; the state keeps the text exactly as
            // typed.
            val result = apiService.updateUser(ApiUpdateUserRequest(email = ready.email.trim()))
            if (result is ApiResult.Success) {
                // On success the state stays Saving. The buffered channel holds the dismissal
                // until it is collected.
                dismissals.send(Unit)
            } else {
                // Restores the Ready state captured before saving, so the user's text comes back
                // unchanged.
                mutableState.value = ready
                errors.emit(result.failureText())
            }
        }
    }
}

/** The edit-e-mail screen's component (the hand-written form of a generated one). */
class EditEmailComponent private constructor(private val dependencies: AppNavigationConfig) {
    /**
     * Each call creates a new view model over the same ApiService.
     */
    fun viewModel() = EditEmailViewModel(dependencies.apiService)

    class Builder {
        private var dependencies: AppNavigationConfig? = null
        fun dependencies(dependencies: AppNavigationConfig) = apply { this.dependencies = dependencies }
        // Throws IllegalStateException if dependencies was never set.
        fun build() = EditEmailComponent(checkNotNull(dependencies) { "dependencies must be set" })
    }

    companion object {
        fun builder() = Builder()
    }
}
