/*
 * Keeps the account screen's state in a StateFlow that starts as loading and is replaced whole
 * only when refresh gets both the profile and the account settings. Failures and the signal to
 * leave go out on two buffered channels read as flows, so each message reaches one collector and
 * waits while none collects. deleteAccount signs out and sends that signal on success. The factory
 * builds the model from AppNavigationConfig's ApiService; the event types are what the screen's
 * rows send back.
 */
package app.account.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.R
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.text.UiText
import app.text.asText
import java.time.ZoneId
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** What the account screen shows; nothing while [isLoading]. */
data class PageLoadState(
    val isLoading: Boolean = true,
    val name: String = "",
    val nameDescription: UiText? = null,
    val emailAddress: String = "",
    val accountInfo: UiText = UiText.Empty,
    val canDelete: Boolean = false,
    val concessionaryFares: ConcessionaryFares? = null,
    val showMenu: Boolean = false,
) {
    /** The fares that apply to the user; [notAppliedText] (passed back on tap) adds the "add" row. */
    data class ConcessionaryFares(val appliedFares: List<FareInfo>, val notAppliedText: String?)

    data class FareInfo(val title: UiText, val subtitle: UiText?)
}

sealed interface ManageAccountEvent {
    /** The name row. */
    data object FirstRowClicked : ManageAccountEvent
    /** The e-mail row. */
    data object SecondRowClicked : ManageAccountEvent
    /** The account (phone number) row. */
    data object ThirdRowClicked : ManageAccountEvent
    data object MenuRowClicked : ManageAccountEvent
    /** Deleting the account was confirmed. */
    data object DeleteConfirmed : ManageAccountEvent
    /** The "add a fare" row. */
    data class AddFareClicked(val text: String) : ManageAccountEvent
}

/** Loads the user's profile and account settings; deleting the account signs the user out. */
class ManageAccountViewModel(private val apiService: ApiService) : ViewModel() {
    private val mutableState = MutableStateFlow(PageLoadState())
    val state: StateFlow<PageLoadState> = mutableState
    private val errorChannel = Channel<UiText>(Channel.BUFFERED)
    val errors: Flow<UiText> = errorChannel.receiveAsFlow()
    private val closeChannel = Channel<Unit>(Channel.BUFFERED)
    val closeEvents: Flow<Unit> = closeChannel.receiveAsFlow()

    fun refresh() {
        viewModelScope.launch {
            val profile = apiService.fetchUserProfile()
            val settings = apiService.fetchAccountSettings()
            // Both calls finish before either is checked; when both fail only the profile's error
            // is sent, and the state is left as it was, so a first load that fails stays in
            // isLoading.
            if (profile !is ApiResult.Success) return@launch errorChannel.send(profile.failureText())
            if (settings !is ApiResult.Success) return@launch errorChannel.send(settings.failureText())
            val user = profile.data
            val fares = settings.data.fares.map {
                // The valid-until instant becomes a date in the device's zone, written as
                // LocalDate.toString gives it, in yyyy-MM-dd form.
                PageLoadState.FareInfo(it.title.asText(), UiText.fromResource(R.string.account_fare_valid_until, it.validUntil.atZone(ZoneId.systemDefault()).toLocalDate().toString()))
            }
            // An empty first or last name still leaves the joining space in the text; takeIf gives
            // the empty string only when no fares apply and null otherwise, so the add row comes
            // with an empty list; the menu row needs at least one available channel.
            mutableState.value = PageLoadState(
                isLoading = false,
                name = "${user.firstName} ${user.lastName}",
                emailAddress = user.email,
                accountInfo = user.phoneNumber.asText(),
                canDelete = settings.data.canDeleteAccount,
                concessionaryFares = PageLoadState.ConcessionaryFares(fares, "".takeIf { fares.isEmpty() }),
                showMenu = settings.data.availableChannels.isNotEmpty(),
            )
        }
    }

    /** The server offers no deletion, so the user is signed out. */
    fun deleteAccount() {
        viewModelScope.launch {
            val result = apiService.logOut()
            // On failure the state stays as it was and the error goes to the error stream; only
            // success sends the close signal.
            if (result is ApiResult.Success) closeChannel.send(Unit) else errorChannel.send(result.failureText())
        }
    }
}

object ManageAccountViewModelFactory : ViewModelProvider.Factory {
    /**
     * Returns a ManageAccountViewModel whatever class is asked for, so it suits only viewModels
     * calls for that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = ManageAccountViewModel(AppNavigationConfig.instance.apiService) as T
}
