/*
 * A dialog fragment, drawn with Compose, for entering a service-credit promo code. onCreateView
 * collects the view model's state with lifecycle awareness and passes it to
 * ServiceCreditPromoDialogContent, along with a callback that sends UI events to handleEvent.
 * onViewCreated watches the view model's success events. For each one it shows an indefinite
 * snackbar, sets an empty fragment result and dismisses the dialog. Code changes and submissions
 * go to the view model, while the help event records a dismissal with analytics and closes the
 * dialog.
 */
package payment.promos.servicecredits

import messages.showSnackbar
import app.text.UiText
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.DismissPromoDialogEvent
import app.analytics.SubmitPromoCodeEvent
import app.scaffold.createScreenView
import com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE
import app.lifecycle.FlowObserver
import payment.promos.servicecredits.ServiceCreditPromoEvent.CodeChangedEvent
import payment.promos.servicecredits.ServiceCreditPromoEvent.CodeSubmitEvent
import payment.promos.servicecredits.ServiceCreditPromoEvent.OpenHelpEvent
import promo.PromoCodeStrings
import promo.ServiceCreditPromoViewModel
import promo.ServiceCreditPromoViewModelFactory
import app.strings.CommonStrings
import analytics.AnalyticsTracker

@SuppressLint("InflateParams")
class ServiceCreditPromoDialog: DialogFragment() {

    /**
     * The factory gets null, and viewModels scopes the view model to this fragment.
     */
    private val viewModel: ServiceCreditPromoViewModel by viewModels { ServiceCreditPromoViewModelFactory(null) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = createScreenView {

        val promoState by viewModel.state.collectAsStateWithLifecycle()

        ServiceCreditPromoDialogContent(
            state = promoState,
            onClick = remember { { event: ServiceCreditPromoEvent -> handleEvent(event) } },
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FlowObserver.observe(this, viewModel.successEvents()) {
            showSnackbar(
                message = UiText.of(PromoCodeStrings.promoSuccessMessage),
                messageAction = UiText.of(CommonStrings.snackbarAction),
                duration = LENGTH_INDEFINITE
            )?.show()
            // The bundle is empty, so listeners for this key on the parent fragment manager learn
            // only that a code succeeded.
            setFragmentResult("service_credit_promo_dialog_bundle", bundleOf())
            dismiss()
        }
    }

    private fun handleEvent(
        event: ServiceCreditPromoEvent,
    ) = when (event) {
        CodeChangedEvent -> {
            viewModel.onCodeChanged()
        }
        OpenHelpEvent -> {
            AnalyticsTracker.track(DismissPromoDialogEvent)
            dismiss()
        }
        is CodeSubmitEvent -> {
            AnalyticsTracker.track(SubmitPromoCodeEvent)
            viewModel.onCodeSubmitted(event.code)
        }
    }

}
