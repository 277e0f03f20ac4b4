/*
 * Shows a personal discount promo screen as a Compose scaffold hosted in a Fragment, backed by a
 * view model that is built from the promo code in the fragment arguments. The content collects the
 * view model's state with lifecycle awareness and also receives its error stream and the promo
 * code. All user actions, from the content and from the top bar button, go through handleAction,
 * which records analytics events and then either calls the view model or navigates back.
 */
package promos.personaldiscount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import analytics.AnalyticsTracker
import app.analytics.BackEvent
import app.analytics.OpenSystemSettingsEvent
import app.analytics.ScreenEvent
import app.strings.CommonStrings
import app.dropdown.ActionButton
import app.scaffold.createScaffoldScreenView
import app.ui.helpers.BackHandler
import app.ui.helpers.FragmentArgumentDelegate
import promo.ServiceCreditPromoViewModel
import promo.ServiceCreditPromoViewModelFactory
import ui.navigation.fragment.findNavigator

class PersonalDiscountPromoFragment : Fragment(), BackHandler {
    /**
     * Read through the argument delegate; it must be present before viewModel is first used,
     * because the factory lambda reads it then.
     */
    internal var promoCode by FragmentArgumentDelegate<String>()
    private val viewModel: ServiceCreditPromoViewModel by viewModels { ServiceCreditPromoViewModelFactory(promoCode) }

    /**
     * Records the back click and returns false without navigating or calling the view model.
     */
    override fun onBackPressed(): Boolean {
        AnalyticsTracker.track(BackEvent.Clicked)
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createScaffoldScreenView(
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, snackbarHostState ->
            PersonalDiscountPromoContent(
                promoCode,
                state.value,
                snackbarHostState,
                viewModel.errors,
                remember { { handleAction(it) } }
            )
        },
        topBar = { ActionButton(stringResource(CommonStrings.Retry), enabled = it.value.isRetryEnabled) { handleAction(PersonalDiscountPromoAction.PreferenceToggled) } },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.track(ScreenEvent.Viewed)
    }

    /**
     * The when covers every PersonalDiscountPromoAction case.
     */
    private fun handleAction(action: PersonalDiscountPromoAction) {
        when (action) {
            is PersonalDiscountPromoAction.OpenSystemSettingsClicked -> {
                AnalyticsTracker.track(OpenSystemSettingsEvent.Clicked)
                viewModel.onOpenSystemSettings(action.value)
            }
            PersonalDiscountPromoAction.PreferenceToggled -> {
                AnalyticsTracker.track(BackEvent.Clicked)
                // Navigates back only after the analytics event is tracked.
                findNavigator().navigateBack()
            }
            PersonalDiscountPromoAction.BackClicked -> viewModel.onBackClicked()
        }
    }
}
