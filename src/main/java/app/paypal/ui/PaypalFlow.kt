/*
 * Drives adding a PayPal account. A Store advances PaypalFlowState each time the screen reports
 * its host activity: first it gets a client token and starts the browser flow, then, on the next
 * return, it reads the browser result and saves the account. AddPaypalPaymentComponent builds the
 * screen's view model from AppServices and the saved-state handle.
 */
package app.paypal.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.payment.AddPaypalPaymentMethodAction
import app.payment.AppServices
import app.payment.BrowserSwitcher
import app.payment.BrowserSwitcher.BrowserResult
import app.payment.CreatePaypalClientTokenAction
import app.payment.StartPaypalFlowAction
import app.store.Store
import app.text.UiText
import app.ui.helpers.BaseViewModel
import core.AppSettings
import io.reactivex.Completable
import io.reactivex.Observable
import result.Result

/** The add-PayPal screen's model: what it shows while the PayPal flow runs, and when it is done. */
abstract class AddPaypalPaymentViewModelBase : BaseViewModel() {
    abstract val loadingState: Observable<Boolean>
    abstract val errorVisible: Observable<Boolean>
    abstract val cancelPosition: Observable<Position>
    abstract val mainText: Observable<UiText>
    abstract val completion: Completable
    abstract fun forwardHostActivity(hostActivity: FragmentActivity)
}

enum class Position { Center, BeforeRetry }

/** Where the PayPal flow stands; only [Waiting] (the browser is open) is kept over process death. */
sealed class PaypalFlowState {
    data object Initial : PaypalFlowState()
    data object Loading : PaypalFlowState()
    /**
     * Only the token is written to the parcel; reading it back uses !!, so a parcel without that
     * string throws.
     */
    data class Waiting(val token: String) : PaypalFlowState(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(token)

        /**
         * Named CREATOR so that the companion is the static CREATOR field Android's Parcelable
         * lookup expects.
         */
        companion object CREATOR : Parcelable.Creator<Waiting> {
            override fun createFromParcel(source: Parcel) = Waiting(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<Waiting>(size)
        }
    }
    /**
     * Set before the account is saved, so events that arrive while the save runs are ignored.
     */
    data class Done(val nonce: String, val deviceData: String) : PaypalFlowState()
    data object Finished : PaypalFlowState()
    data class Error(val text: UiText?) : PaypalFlowState()
}

/**
 * HostActivity is the only event, which is why the store casts every event to it.
 */
sealed class PaypalFlowEvent {
    /** The screen is (again) in front, in this activity. */
    data class HostActivity(val activity: FragmentActivity) : PaypalFlowEvent()
}

object PaypalFlowStoreFactory {
    /**
     * From the start or an error: a client token, then the browser flow (Waiting). Back in the app
     * while waiting: the browser's result, and with it the account is saved (Finished).
     */
    fun create(
        initial: PaypalFlowState,
        createPaypalClientTokenAction: CreatePaypalClientTokenAction,
        startPaypalFlowAction: StartPaypalFlowAction,
        completePaypalFlowAction: BrowserSwitcher,
        addPaypalPaymentMethodAction: AddPaypalPaymentMethodAction,
    ) = Store<PaypalFlowState, PaypalFlowEvent>(initial) { state, event ->
        val activity = (event as PaypalFlowEvent.HostActivity).activity
        // Retrying means sending another HostActivity event while in Error, which starts again
        // from a fresh client token.
        when (state) {
            PaypalFlowState.Initial, is PaypalFlowState.Error -> {
                setState(PaypalFlowState.Loading)
                // A token failure shows the error's own message, which may be null.
                when (val token = createPaypalClientTokenAction.fetchClientToken()) {
                    is Result.Failure -> setState(PaypalFlowState.Error(token.error.message()))
                    is Result.Success -> setState(
                        when (startPaypalFlowAction.tokenize(activity, token.data)) {
                            // The token is kept so that the browser result can be awaited with it
                            // after the app returns.
                            StartPaypalFlowAction.Result.Success -> PaypalFlowState.Waiting(token.data)
                            StartPaypalFlowAction.Result.Failure -> PaypalFlowState.Error(UiText.fromResource(R.string.payment_paypal_failed))
                        }
                    )
                }
            }
            is PaypalFlowState.Waiting -> completePaypalFlowAction.awaitBrowserResult(activity, state.token).collect { result ->
                when (result) {
                    // Completing means the result is still being read; the screen shows loading
                    // until a final result arrives.
                    BrowserResult.Completing -> setState(PaypalFlowState.Loading)
                    is BrowserResult.Success -> {
                        setState(PaypalFlowState.Done(result.nonce, result.deviceData))
                        when (val added = addPaypalPaymentMethodAction(result.nonce, result.deviceData)) {
                            is Result.Failure -> setState(PaypalFlowState.Error(added.error.message()))
                            is Result.Success -> setState(PaypalFlowState.Finished)
                        }
                    }
                    // A cancelled browser and a return with no result both end in Error with the
                    // cancelled text, from which the next event retries.
                    BrowserResult.UserCancelled, BrowserResult.NoBrowserResult ->
                        setState(PaypalFlowState.Error(UiText.fromResource(R.string.payment_paypal_cancelled)))
                    BrowserResult.Error -> setState(PaypalFlowState.Error(UiText.fromResource(R.string.payment_paypal_failed)))
                }
            }
            // Busy and finished states ignore events, so returning to the screen mid-save does not
            // start a second flow.
            PaypalFlowState.Loading, is PaypalFlowState.Done, PaypalFlowState.Finished -> Unit
        }
    }
}

/** Keeps the flow state in the screen's saved state. */
class LayoutVisibility(val handle: SavedStateHandle)

/** Hand-written form of the generated component that builds the add-PayPal view model. */
class AddPaypalPaymentComponent private constructor(
    private val services: AppServices,
    private val visibility: LayoutVisibility,
) {
    /**
     * Each call builds a new view model wired to the four PayPal actions and the saved-state
     * handle.
     */
    fun get(): AddPaypalPaymentViewModelBase = AddPaypalPaymentViewModel(
        services.createPaypalClientTokenAction, services.startPaypalFlowAction, services.browserSwitcher, services.addPaypalPaymentMethodAction, visibility.handle,
    )

    class Builder {
        private var settings: AppSettings? = null
        private var services: AppServices? = null
        private var visibility: LayoutVisibility? = null

        fun settings(settings: AppSettings) = apply { this.settings = settings }
        fun services(services: AppServices) = apply { this.services = services }
        fun visibility(visibility: LayoutVisibility) = apply { this.visibility = visibility }

        // settings must be set even though only services and visibility are passed on; a missing
        // one throws IllegalStateException naming its class.
        fun build(): AddPaypalPaymentComponent {
            checkNotNull(settings) { "${AppSettings::class.java.canonicalName} must be set" }
            return AddPaypalPaymentComponent(
                checkNotNull(services) { "${AppServices::class.java.canonicalName} must be set" },
                checkNotNull(visibility) { "${LayoutVisibility::class.java.canonicalName} must be set" },
            )
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
