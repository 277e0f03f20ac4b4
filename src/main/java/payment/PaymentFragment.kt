/*
 * Displays the payment screen: a list of six account-section cards, a bottom sheet of purchase
 * options, a progress bar, an error dialog and a service-credit promo dialog, all driven by
 * observables on PaymentViewModel. In onViewCreated the observers are wired first, then window
 * insets are applied, the screen view is tracked, and result listeners are registered. Taps from
 * the list, the error dialog and the bottom sheet all reach the ViewModel through one click
 * handler. The ViewModel answers through route observables, each of which records an analytics
 * event and then navigates. Results posted by child or sibling screens make the ViewModel refresh.
 */
package payment

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import app.analytics.BackNavigationEvent
import app.analytics.PaymentBackPressedEvent
import app.analytics.CloseOptionEvent
import app.analytics.CreditPromoShownEvent
import app.analytics.CreditsOpenedEvent
import app.analytics.PaymentMethodsOpenedEvent
import app.analytics.PaymentScreenViewedEvent
import app.analytics.PersonalDiscountsOpenedEvent
import app.analytics.PurchaseOptionSelectedEvent
import app.analytics.SecondOptionSelectedEvent
import app.analytics.ServiceCreditOpenedEvent
import app.component.AppComponent
import app.dialog.showErrorDialog
import app.lifecycle.observeObservable
import app.strings.CommonStrings
import app.ui.helpers.BackHandler
import app.ui.helpers.BaseBindingFragment
import app.ui.helpers.setShown
import com.dormeria.databinding.FragmentPaymentBinding
import destination.CreditCards
import destination.Credits
import destination.Discount
import destination.ManageLogPay
import destination.PersonalDiscountDialog
import destination.Paypal
import event.ClickEvent
import options.showBottomOptions
import payment.promos.servicecredits.ServiceCreditPromoDialog
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import ui.navigation.destination.PaymentRedirection
import ui.navigation.fragment.findNavigator
import app.text.UiText

internal class PaymentFragment : BaseBindingFragment<FragmentPaymentBinding>(), BackHandler {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPaymentBinding =
        FragmentPaymentBinding::inflate

    /**
     * The title is set again on every call, and apply returns the toolbar itself, so callers
     * receive the configured view.
     */
    override fun getToolbar(): Toolbar =
        binding.appBar.toolbarLayout.toolbar.apply {
            title = getString(CommonStrings.paymentTitle)
        }

    /**
     * Resolved lazily on first use, which is observeViewModel in onViewCreated. The root component
     * serves as the factory, and the fragment is the store owner, so the same instance is returned
     * across view recreations.
     */
    private val viewModel: PaymentViewModel by lazy {
        ViewModelProvider(this, AppComponent.instance.rootComponent).get(PaymentViewModel::class.java)
    }

    @Suppress("LongMethod")
    private fun observeViewModel(viewModel: PaymentViewModel) {
        // A single handler is shared by the list adapter, the error dialog and both bottom-sheet
        // options, so every tap reaches onItemClicked the same way.
        val onClickEvent: (ClickEvent) -> Unit = viewModel::onItemClicked
        val adapter = PaymentItemsAdapter(onClickEvent)
        observeObservable(viewModel.paymentItems) {
            adapter.submitPaymentItems(it)
        }
        showErrorDialog(viewModel.errors, onClickEvent)
        // Each emission opens a new bottom sheet. The primary option is always present, a second
        // option is added only when secondOption() is non-null, and the close action only records
        // analytics.
        observeObservable(viewModel.purchaseOptions) { purchaseOptions ->
            showBottomOptions {
                option {
                    title(purchaseOptions.primaryOption().title())
                    description(purchaseOptions.primaryOption().description())
                    onClick {
                        AnalyticsTracker.track(PurchaseOptionSelectedEvent)
                        onClickEvent(purchaseOptions.primaryOption().value())
                    }
                }
                purchaseOptions.secondOption()?.let { secondOption ->
                    option {
                        title(secondOption.title())
                        description(secondOption.description())
                        onClick {
                            AnalyticsTracker.track(SecondOptionSelectedEvent)
                            onClickEvent(secondOption.value())
                        }
                    }
                }
                action {
                    text(UiText.fromRes(CommonStrings.closeLabel))
                    onClick { AnalyticsTracker.track(CloseOptionEvent) }
                }
            }
        }
        // Looked up once so the loading observer does not reach through the binding on every
        // emission.
        val progressBar = binding.appBar.appProgressBar
        observeObservable(viewModel.loading) { showProgress ->
            progressBar.setShown(showProgress)
        }
        // Each route observer below follows one pattern: it tracks an analytics event first and
        // then navigates, so the event is recorded before the screen changes.
        observeObservable(viewModel.paymentRoute) {
            AnalyticsTracker.track(CreditPromoShownEvent)
            findNavigator().navigate(Paypal)
        }
        observeObservable(viewModel.creditsRoute) {
            AnalyticsTracker.track(CreditsOpenedEvent)
            findNavigator().navigate(Credits)
        }
        observeObservable(viewModel.personalDiscountsRoute) {
            AnalyticsTracker.track(PersonalDiscountsOpenedEvent)
            findNavigator().navigate(PersonalDiscountDialog)
        }
        observeObservable(viewModel.serviceCreditRoute) {
            AnalyticsTracker.track(ServiceCreditOpenedEvent)
            findNavigator().navigate(Discount(""))
        }
        observeObservable(viewModel.paymentMethodsRoute) {
            AnalyticsTracker.track(PaymentMethodsOpenedEvent)
            findNavigator().navigate(CreditCards)
        }
        observeObservable(viewModel.backRoute) {
            AnalyticsTracker.track(PaymentBackPressedEvent)
            findNavigator().navigate(ManageLogPay(PaymentRedirection.BACK))
        }
        // The guard matters because the promo observable may emit again while the dialog is still
        // shown, or after the child fragment manager has restored it.
        observeObservable(viewModel.serviceCreditPromo) {
            showServiceCreditPromoIfAbsent()
        }

        // observeViewModel runs once per onViewCreated, so each new view gets exactly one adapter
        // and one divider decoration.
        with(binding.recyclerView) {
            this.adapter = adapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    // Reload the payment items whenever one of the child screens reports a result.
    private fun listenForFragmentResults() {
        // These keys must match exactly what the other screens send. The promo dialog is a child
        // of this fragment; the credits and discount screens are its siblings and post to the
        // shared fragment manager. Listening stops with this fragment's lifecycle.
        childFragmentManager.setFragmentResultListener("service_credit_promo_dialog_bundle", this) { _, _ ->
            viewModel.refresh()
        }
        // These two keys are registered on the parent manager with the same handler: any result
        // from either screen triggers a refresh, and the result bundle is ignored.
        listOf(
            "credits-fragment-bundle",
            "personal-discounts-fragment-bundle",
        ).forEach { result ->
            parentFragmentManager.setFragmentResultListener(result, this) { _, _ ->
                viewModel.refresh()
            }
        }
    }

    /**
     * The same tag string is used both to look the dialog up and to show it; if the two differed,
     * duplicates would stack.
     */
    private fun showServiceCreditPromoIfAbsent() {
        if (childFragmentManager.findFragmentByTag("ServiceCreditPromoDialog") == null) {
            ServiceCreditPromoDialog().show(childFragmentManager, "ServiceCreditPromoDialog")
        }
    }

    /**
     * Only records analytics. Returning false reports the press as not consumed.
     */
    override fun onBackPressed(): Boolean {
        AnalyticsTracker.track(BackNavigationEvent)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel(viewModel)
        // The app bar takes the top inset and the list takes the bottom inset, so content clears
        // both the status bar and the navigation bar.
        val asymmetricPadding = EdgeToEdgeController(requireActivity().window).apply {
            fit(binding.appBar.appBarLayout) { InsetsConfig.Top }
            fit(binding.recyclerView) { InsetsConfig.Bottom }
        }
        asymmetricPadding.syncLightStatusBar()

        AnalyticsTracker.track(PaymentScreenViewedEvent)
        // Registered last, after the observers, so a refresh triggered by a pending result is
        // delivered to observers that already exist.
        listenForFragmentResults()
    }

    internal companion object {
        /**
         * No arguments are passed; all state comes from the ViewModel.
         */
        fun create(): PaymentFragment {
            return PaymentFragment()
        }
    }
}
