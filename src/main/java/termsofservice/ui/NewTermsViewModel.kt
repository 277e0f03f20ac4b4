package termsofservice.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.text.UiText
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

sealed interface NewTermsState {
    data object Loading : NewTermsState

    /** The addresses of the documents the notice links to. */
    data class Loaded(val termsOfService: String, val privacyPolicy: String, val cancellationRules: String) : NewTermsState
}

sealed interface PassengerDao {
    /** A link to [document] was tapped. */
    data class PreferenceToggled(val document: String) : PassengerDao

    /** "I understand". */
    data object BackClicked : PassengerDao
}

/** Loads the updated documents' links and records that the user accepted them. */
class NewTermsViewModel(private val apiService: ApiService) : ViewModel() {
    private val mutableState = MutableStateFlow<NewTermsState>(NewTermsState.Loading)
    val state: StateFlow<NewTermsState> = mutableState
    private val errorChannel = Channel<UiText>(Channel.BUFFERED)
    val errors: Flow<UiText> = errorChannel.receiveAsFlow()
    private val closeChannel = Channel<Unit>(Channel.BUFFERED)
    val closeEvents: Flow<Unit> = closeChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            when (val result = apiService.fetchLegalDocuments()) {
                is ApiResult.Success -> {
                    fun url(type: String) = result.data.firstOrNull { it.type == type }?.url.orEmpty()
                    mutableState.value = NewTermsState.Loaded(url("terms"), url("privacy"), url("cancellation_rules"))
                }
                else -> errorChannel.send(result.failureText())
            }
        }
    }

    fun accept() {
        viewModelScope.launch {
            val result = apiService.updateUserFlags(ApiUserFlagsRequest(currentTermsAccepted = true))
            if (result is ApiResult.Success) closeChannel.send(Unit) else errorChannel.send(result.failureText())
        }
    }
}

/** The new-terms notice's component (the hand-written form of a generated one). */
class AppComponent private constructor(private val appNavigationConfig: AppNavigationConfig) {
    fun viewModel() = NewTermsViewModel(appNavigationConfig.apiService)

    class Builder {
        private var appNavigationConfig: AppNavigationConfig? = null
        fun appNavigationConfig(appNavigationConfig: AppNavigationConfig) = apply { this.appNavigationConfig = appNavigationConfig }
        fun build() = AppComponent(checkNotNull(appNavigationConfig) { "appNavigationConfig must be set" })
    }

    companion object {
        fun builder() = Builder()
    }
}
