/*
 * Shows the PayPal entries with an add button and a delete confirmation, all driven by
 * PayPalListViewModel. onViewCreated applies edge-to-edge insets, logs an analytics event and
 * wires up the list and button. It then subscribes the views to the view model's items, button
 * visibility, loading, navigation and error streams. User actions go back only as view model
 * calls: addPaypal from the button, and deletePaypal once the dialog is confirmed.
 */
package paypal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import analytics.AnalyticsEvents
import app.dialog.showErrorDialog
import app.ui.helpers.BaseBindingFragment
import ui.navigation.fragment.findNavigator
import databinding.PayPalListBinding
import app.lifecycle.observe
import app.ui.helpers.setShown
import extensions.visible
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import app.strings.CommonStrings
import app.dialog.AlertDialogBuilder
import core.R
import analytics.track

class PayPalListFragment : BaseBindingFragment<PayPalListBinding>() {

	override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PayPalListBinding =
		PayPalListBinding::inflate

	/**
	 * Lazy, so the provider is first queried from onViewCreated. The factory builds the view model
	 * on the first request, and later lookups for this fragment reuse it.
	 */
	private val viewModel: PayPalListViewModel by lazy {
		ViewModelProvider(this, PayPalViewModelFactory)[PayPalListViewModel::class.java]
	}

	/**
	 * The adapter receives the dialog function as its callback, so a row delete goes through the
	 * confirmation with that entry's id and email.
	 */
	private val itemsAdapter = PayPalListAdapter(::showDeletePaypalDialog)

	override fun isDrawerEnabled() = false

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		EdgeToEdgeController(requireActivity().window).apply {
			fit(binding.appBar.appBarLayout) { InsetsConfig.Top }
			fit(binding.bottomSpace) { InsetsConfig.Bottom }
		}

		track(AnalyticsEvents.paypalList)

		setupRecyclerView()
		bindViewModel(viewModel)
	}

	private fun bindViewModel(viewModel: PayPalListViewModel) {
		// Clicks in error dialogs are reported back through onClickEvent.
		showErrorDialog(viewModel.errors(), viewModel::onClickEvent)
		observe(this, viewModel.items(), itemsAdapter::setItems)
		observe(this, viewModel.fabVisible(), binding.floatingActionButton::visible)
		observe(this, viewModel.showLoading(), binding.appBar.appProgressBar::setShown)
		observe(this, viewModel.navigation(), findNavigator()::navigate)
	}

	private fun setupRecyclerView() {
		binding.recyclerView.apply {
			setEmptyView(binding.emptyGroup)
			adapter = itemsAdapter
			addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
		}

		binding.floatingActionButton.setOnClickListener {
			viewModel.addPaypal()
		}
	}

	/**
	 * Only the positive button calls deletePaypal, and cancel just dismisses, so nothing is
	 * deleted without confirmation.
	 */
	private fun showDeletePaypalDialog(paypalId: String, paypalEmail: String) {
		AlertDialogBuilder(requireContext())
			.setTitle(R.string.app_log_paypal_delete_paypal)
			.setMessage(getString(R.string.app_log_paypal_rusure_want_delete_paypal, paypalEmail))
			.setPositiveButton(CommonStrings.delete) { _, _ -> viewModel.deletePaypal(paypalId) }
			.setNegativeButton(CommonStrings.cancel, null)
			.show()
	}

	override fun getToolbar(): Toolbar = binding.appBar.toolbarContainer.toolbar.apply {
		setTitle(R.string.app_log_paypal_paypals)
	}
}
