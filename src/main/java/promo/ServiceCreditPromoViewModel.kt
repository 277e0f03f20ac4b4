/*
 * Redeems promo codes through the API service and exposes the form state plus two one-shot event
 * streams, errors and successes. While a redemption runs, isRetryEnabled is false and further
 * submits are ignored; every outcome sets it back to true. A non-blank code passed to the
 * constructor is submitted at once from init. API errors show inline in the state, while
 * connectivity and unexpected failures go out on the error channel with a cleared inline error.
 */
package promo

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.R
import app.navigation.AppNavigationConfig
import app.service.ApiService
import app.service.handleApiResult
import app.service.messageOf
import app.strings.CommonStrings
import app.text.UiText
import com.dormeria.lib.api.models.ApiRedeemPromoCodeRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * String resource ids shared by the view model and the promo-code screen.
 */
object PromoCodeStrings {
    @StringRes const val label = R.string.promo_code_label
    @StringRes const val submit = R.string.promo_code_submit
    @StringRes const val submitting = R.string.promo_code_submitting
    @StringRes const val promoSuccessMessage = R.string.promo_code_success
    @StringRes const val promoIconDescription = R.string.promo_code_icon_description
    @StringRes const val title = R.string.promo_code_title
}

/** [successMessage] is set once a code was redeemed; [isRetryEnabled] while nothing is being redeemed. */
data class ServiceCreditPromoState(
    val errorMessage: UiText?,
    val submitText: UiText,
    val isRetryEnabled: Boolean,
    val successMessage: UiText? = null,
)

/** Redeems service-credit codes: the [promoCode] given at start, then each one the user submits. */
class ServiceCreditPromoViewModel(
    private val iokiService: ApiService,
    promoCode: String?,
) : ViewModel() {
    /**
     * Starts idle, with no error, the submit label, and submitting allowed.
     */
    private val mutableState = MutableStateFlow(ServiceCreditPromoState(null, UiText.fromResource(PromoCodeStrings.submit), true))
    val state: StateFlow<ServiceCreditPromoState> = mutableState

    /**
     * The buffered channels hold events until someone collects them. Each event reaches only one
     * collector.
     */
    private val errorChannel = Channel<UiText>(Channel.BUFFERED)
    val errors: Flow<UiText> = errorChannel.receiveAsFlow()

    private val successChannel = Channel<Unit>(Channel.BUFFERED)
    fun successEvents(): Flow<Unit> = successChannel.receiveAsFlow()

    init {
        if (!promoCode.isNullOrBlank()) onCodeSubmitted(promoCode)
    }

    /**
     * Clears only the inline error; a shown success message stays.
     */
    fun onCodeChanged() {
        mutableState.value = mutableState.value.copy(errorMessage = null)
    }

    /**
     * Does the same as onCodeChanged: it clears the inline error.
     */
    fun onBackClicked() = onCodeChanged()

    /**
     * Goes through onCodeSubmitted, so the same in-flight guard applies.
     */
    fun onOpenSystemSettings(code: String) = onCodeSubmitted(code)

    fun onCodeSubmitted(code: String) {
        if (!mutableState.value.isRetryEnabled) return
        // Set synchronously before the launch, so a second call right after this one already sees
        // isRetryEnabled false. The new state also drops any earlier error and success message.
        mutableState.value = ServiceCreditPromoState(null, UiText.fromResource(PromoCodeStrings.submitting), false)
        viewModelScope.launch {
            val submitText = UiText.fromResource(PromoCodeStrings.submit)
            // Each branch builds the whole next state, with submit re-enabled. On success, the
            // event is sent before the success state is stored. For an API error, the server's
            // message from messageOf is shown when present, and the generic error text otherwise.
            mutableState.value = iokiService.redeemPromoCode(ApiRedeemPromoCodeRequest(code)).handleApiResult(
                onSuccess = {
                    successChannel.send(Unit)
                    ServiceCreditPromoState(null, submitText, true, UiText.fromResource(PromoCodeStrings.promoSuccessMessage))
                },
                onApiError = { error ->
                    ServiceCreditPromoState(error.messageOf()?.let { UiText.fromString(it) } ?: UiText.fromResource(CommonStrings.ERROR_GENERIC), submitText, true)
                },
                onConnectivityFailure = {
                    errorChannel.send(UiText.fromResource(CommonStrings.ERROR_NETWORK))
                    ServiceCreditPromoState(null, submitText, true)
                },
                onUnexpectedFailure = {
                    errorChannel.send(UiText.fromResource(CommonStrings.ERROR_GENERIC))
                    ServiceCreditPromoState(null, submitText, true)
                },
            )
        }
    }
}

/**
 * The API service comes from AppNavigationConfig.instance, and promoCode is handed on to be
 * submitted in init.
 */
class ServiceCreditPromoViewModelFactory(private val promoCode: String?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ServiceCreditPromoViewModel(AppNavigationConfig.instance.apiService, promoCode) as T
}
