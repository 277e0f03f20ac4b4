/*
 * Shows a failed-payment screen with the due amount, the affected rides and buttons to pay, pick a
 * payment method or add one. It binds the view model's streams to views and passes clicks back to
 * it. onViewCreated fits the list to the bottom window inset, logs an analytics event, wires
 * listeners and then subscribes, so every observer runs with the binding in place. When the view
 * model reports it is finished, an empty fragment result is published under finishingRequestKey.
 * Errors appear as a snackbar on the parent fragment's view.
 */
package app.ixvilin.failedpayment

import analytics.AnalyticsEvents
import options.showBottomOptions
import app.strings.CommonStrings
import databinding.FragmentFailedPaymentBinding
import app.ui.helpers.FragmentArgumentDelegate
import destination.ManageLogPay
import destination.RideStatus
import ui.navigation.destination.PaymentRedirection
import extensions.visible
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import app.lifecycle.observeObservable
import app.lifecycle.observeSingle
import ui.navigation.fragment.findNavigator
import strings.AppStringIds
import strings.FailedPaymentStrings
import analytics.track as trackEvent
import app.ui.helpers.BaseBindingFragment
import app.text.UiText

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

class FailedPaymentFragment : BaseBindingFragment<FragmentFailedPaymentBinding>() {
    /**
     * Used as the request key when finished() emits; newInstance sets it before the fragment is
     * shown.
     */
    internal var finishingRequestKey: String by FragmentArgumentDelegate()

    // Set when the add-payment screen is opened; handled once the fragment is started again.
    private var pendingResult = false

    /**
     * Lazy, so the view model is first created in onViewCreated; the provider is scoped to this
     * fragment and the factory builds it.
     */
    private val viewModel: FailedPaymentViewModel by lazy {
        ViewModelProvider(
            this,
            FailedPaymentViewModelFactory(),
        )[FailedPaymentViewModel::class.java]
    }

    override val bindingInflater: (android.view.LayoutInflater, android.view.ViewGroup?, Boolean) -> FragmentFailedPaymentBinding = FragmentFailedPaymentBinding::inflate

    /**
     * Holds the item click that forwards a ride to the view model; setupListeners attaches it to
     * the list.
     */
    private val ridesAdapter = RideSummaryAdapter {
        viewModel.onRideClicked(it)
    }

    /**
     * Every observer writes to binding, so this must run only after the view exists, as
     * onViewCreated does.
     */
    private fun observeViewModel(viewModel: FailedPaymentViewModel) =
        with(viewModel) {
            observeObservable(payVisible()) { value ->
                binding.failedPaymentContent.failedPaymentPay.visible(value)
            }
            observeObservable(payEnabled()) {
                binding.failedPaymentContent.failedPaymentPay.isEnabled = it
                binding.failedPaymentContent.failedPaymentPayBy.isEnabled = it
            }
            // With no method present the button is hidden and its old text is left untouched.
            observeObservable(payByMethod()) { text ->
                binding.failedPaymentContent.failedPaymentPayBy.visible(text.isPresent)
                text.ifPresent {
                    binding.failedPaymentContent.failedPaymentPayBy.text = getString(AppStringIds.payBy, it.resolve(requireContext()))
                }
            }
            observeObservable(addVisible()) {
                binding.failedPaymentContent.failedPaymentAdd.visible(it)
            }
            observeSingle(dueAmount()) { dueAmount ->
                binding.failedPaymentContent.failedPaymentAmount.text = dueAmount.asString(requireContext())
                binding.failedPaymentContent.failedPaymentPay.text =
                    getString(
                        AppStringIds.payAmount,
                        dueAmount.asString(requireContext()),
                    )
            }
            // count is passed both to choose the plural form and as the format argument, so 1
            // gives the singular text and 3 the plural text with "3".
            observeSingle(ridesCount()) { count ->
                binding.failedPaymentContent.failedPaymentRidesInfo.visibility = View.VISIBLE
                binding.failedPaymentContent.failedPaymentRidesCount.text =
                    resources.getQuantityString(
                        FailedPaymentStrings.ridesCount,
                        count,
                        count,
                    )
            }
            observeSingle(rides()) { rides ->
                binding.failedPaymentContent.failedPaymentRidesTitle.visibility = View.VISIBLE
                ridesAdapter.setItems(rides)
            }
            observeSingle(destination()) {
                findNavigator().navigate(RideStatus(it, true))
            }
            observeObservable(payByOptions()) { payBys ->
                showBottomOptions {
                    // Only the index is sent back, so the view model maps it onto its own list;
                    // option order must match payBys.
                    for (idx in payBys.indices) {
                        option {
                            title(payBys[idx])
                            onClick {
                                viewModel.onPayByOptionSelected(idx)
                            }
                        }
                    }
                }
            }
            // The snackbar is attached to the parent's view, so the parent must be a
            // BaseBindingFragment or the cast throws; retry is offered only when canRetry is true.
            observeObservable(errors()) { (msg, canRetry) ->
                (requireParentFragment() as BaseBindingFragment<*>).showSnackbar(
                    text = msg,
                    view = requireParentFragment().requireView(),
                    actionText = if (canRetry) UiText.fromRes(CommonStrings.retry) else null,
                    onAction = { if (canRetry) viewModel.retry(this@FailedPaymentFragment) },
                )
            }
            observeSingle(finished()) {
                // The empty bundle only signals completion to the listener registered for
                // finishingRequestKey.
                setFragmentResult(finishingRequestKey, Bundle.EMPTY)
            }
            observeObservable(loading()) { value ->
                binding.failedPaymentProgressBar.visible(value)
            }
            // Runs inside lifecycleScope, so the action is cancelled if the fragment is destroyed.
            observeSingle(fragmentActions()) { invoker ->
                lifecycleScope.launch { invoker(this@FailedPaymentFragment) }
            }
        }

    private fun setupListeners() {
        binding.failedPaymentRides.adapter = ridesAdapter
        binding.failedPaymentContent.failedPaymentPay.setOnClickListener(::onPayClick)
        binding.failedPaymentContent.failedPaymentPayBy.setOnClickListener(::onPayByClick)
        binding.failedPaymentContent.failedPaymentAdd.setOnClickListener(::onAddClick)
    }

    private fun onPayClick(view: View) {
        viewModel.onPayClicked(this)
    }

    private fun onPayByClick(view: View) {
        viewModel.onPayByClicked()
    }

    private fun onAddClick(view: View) {
        // Set before navigating so that onStart, after the add-payment screen returns, tells the
        // view model to refresh.
        pendingResult = true
        findNavigator().navigate(ManageLogPay(PaymentRedirection.CARD))
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the request code and data on to the view model; resultCode is not forwarded.
        viewModel.handleActivityResult(requestCode, data)
    }

    override fun onStart() {
        super.onStart()
        // Cleared after handling so later restarts don't repeat the call; on first start the flag
        // is still false, so nothing happens.
        if (pendingResult) {
            viewModel.onAddPaymentReturned()
            pendingResult = false
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val edgeToEdge = EdgeToEdgeController(requireActivity().window)
        // Only the rides list takes the bottom inset, so its last items stay clear of the
        // navigation bar.
        edgeToEdge.fit(binding.failedPaymentRides) { InsetsConfig.Bottom }
        edgeToEdge.syncLightStatusBar()

        trackEvent(AnalyticsEvents.FailedPaymentScreen)
        setupListeners()
        observeViewModel(viewModel)
    }
}
