/*
 * Shows the items the view model supplies in a recycler view with a floating add button, and turns
 * each stream the view model exposes into a UI reaction: adapter updates, progress and button
 * visibility, a bottom options sheet, an email intent, an opened URL, a confirmation dialog or
 * navigation. onViewCreated fits system insets, sets up the list and only then binds observers, so
 * the adapter and button listener exist before any item or event arrives. Item taps and button
 * taps go back to the view model, which answers through those same streams. Most user reactions
 * are also recorded as analytics events.
 */
package app.sepa.list

import analytics.track
import app.analytics.BackPressedEvent
import app.analytics.SolmeLorClickedEvent
import app.analytics.CancelConfirmEvent
import app.analytics.CancelOptionEvent
import app.analytics.ConfirmCallableEvent
import app.analytics.FabClickEvent
import app.analytics.OptionsShownEvent
import app.analytics.SepaActionEvent
import app.analytics.SepaListViewedEvent
import app.component.AppComponent
import app.dialog.SolmeLorIconItem
import app.dialog.SolmeLorItem
import app.dialog.showErrorDialog
import app.lifecycle.observeObservable
import app.logging.LogLevel
import app.logging.Logger
import app.ui.helpers.BackHandler
import app.ui.helpers.BaseBindingFragment
import app.ui.helpers.fadeShown
import app.ui.helpers.sendEmail
import databinding.FragmentSepaListBinding
import extensions.openUrl
import extensions.setVisible
import options.showBottomOptions
import app.text.UiText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.strings.CommonStrings
import core.R as CoreUiR
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import ui.navigation.fragment.findNavigator
import app.dialog.AlertDialogBuilder

class SepaListFragment : BaseBindingFragment<FragmentSepaListBinding>(), BackHandler {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSepaListBinding =
        FragmentSepaListBinding::inflate

    /**
     * The title is set again each time the toolbar is requested, on the toolbar held inside the
     * app bar binding.
     */
    override fun getToolbar(): Toolbar =
        binding.appBar.toolbarHolder.toolbar.apply {
            setTitle(CoreUiR.string.sepa_iban_title)
        }

    override fun isDrawerEnabled(): Boolean = false

    /**
     * Only records the event and returns false; no other back action is taken here.
     */
    override fun onBackPressed(): Boolean {
        track(BackPressedEvent)
        return false
    }

    /**
     * Lazy, so the view model is first created when bindViewModel runs from onViewCreated, using
     * the root component as the factory.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            AppComponent.instance.rootComponent,
        ).get(SepaListViewModel::class.java)
    }

    /**
     * The adapter is built with the fragment, before any view exists; its click lambda reads
     * viewModel only when an item is tapped, so construction does not force the lazy view model.
     */
    private val adapter = SepaListAdapter { viewModel.onItemClicked(it) }

    companion object {
        fun newInstance() = SepaListFragment()
    }

    // Lifecycle -----------------------------------------------------------------------------------
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The top inset pads the app bar and the bottom inset pads the bottom spacer, keeping
        // content clear of the system bars.
        val controller = EdgeToEdgeController(requireActivity().window)
        controller.apply {
            fit(binding.appBar.appBarLayout) { InsetsConfig.Top }
            fit(binding.bottomSpace) { InsetsConfig.Bottom }
            syncLightStatusBar()
        }

        track(SepaListViewedEvent)
        setupRecyclerView()
        // Bound after the adapter is attached, so the first items emission always has a target.
        viewModel.bindViewModel()
    }

    // UI setup ------------------------------------------------------------------------------------
    private fun setupRecyclerView() {
        binding.recyclerView.setEmptyView(binding.emptyGroup)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                binding.recyclerView.context,
                DividerItemDecoration.VERTICAL,
            ),
        )

        binding.floatingActionButton.setOnClickListener {
            track(FabClickEvent)
            viewModel.onAddClicked()
        }
    }

    // ViewModel binding ---------------------------------------------------------------------------
    fun SepaListViewModel.bindViewModel() {
        // As an extension on SepaListViewModel, errors, items and the other streams below are read
        // from the view model receiver; error dialog clicks are passed to onClickEvent.
        showErrorDialog(errors, ::onClickEvent)

        observeObservable(items, adapter::setItems)
        observeObservable(loading) { binding.appBar.appProgressBar.setVisible(it) }
        observeObservable(fabVisible) { binding.floatingActionButton.fadeShown(it) }

        // Each options emission opens a new bottom sheet built from that emission's list.
        observeObservable(options) {
            track(OptionsShownEvent)
            handleOptions(it)
        }

        observeObservable(emailData) {
            track(SepaActionEvent)
            launchEmailIntent(it.subject, it.body)
        }

        observeObservable(mandateUrl) {
            track(SepaActionEvent)
            requireActivity().openUrl(it)
        }

        observeObservable(solmeLor) {
            track(SolmeLorClickedEvent)
            showCallableDialog(it)
        }

        // The navigator is resolved once, when the observers are bound
        observeObservable(navigation, findNavigator()::navigate)
    }

    // Flow reactions ------------------------------------------------------------------------------

    private fun handleOptions(options: List<SolmeLorIconItem>) {
        // One option per item, carrying its label, icon and callback, followed by a cancel action
        // whose click only records analytics.
        showBottomOptions {
            options.forEach { item ->
                option {
                    label(item.label)
                    iconId(item.iconId)
                    callback(item.callback)
                }
            }
            action {
                title(UiText.textOf(CommonStrings.cancel))
                onClick { track(CancelOptionEvent) }
            }
        }
    }

    /**
     * The message embeds the item's text resolved against the current context; confirming runs the
     * item's callback, while cancelling just dismisses the dialog.
     */
    private fun showCallableDialog(solmeLorItem: SolmeLorItem) {
        AlertDialogBuilder(requireContext())
            .setTitle(CoreUiR.string.sepa_alert_title)
            .setMessage(
                getString(
                    CoreUiR.string.sepa_alert_information_message,
                    solmeLorItem.text.resolve(requireContext()),
                ),
            ).setPositiveButton(CommonStrings.positiveButton) { _, _ ->
                track(ConfirmCallableEvent)
                // The callback runs after the analytics event, so the confirmation is recorded
                // before any work the callback starts.
                solmeLorItem.callback.invoke()
            }.setNegativeButton(CommonStrings.negativeButton) { dialog, _ ->
                track(CancelConfirmEvent)
                dialog.dismiss()
            }.show()
    }

    private fun launchEmailIntent(
        subject: UiText,
        body: UiText,
    ) {
        // The recipient comes from a fixed string resource, while subject and body come from the
        // view model's email data. When no mail client can take the intent, a warning is logged
        // and a snackbar informs the user.
        sendEmail(
            emailAddress = UiText.textOf(CoreUiR.string.privacy_email_cc),
            subject = subject,
            body = body,
            chooserTitle = UiText.textOf(CoreUiR.string.email_chooser_title),
            onMissingMailClient = {
                if (Logger.isLoggable(LogLevel.WARN)) {
                    // The isLoggable check skips the warning call entirely when WARN level is
                    // filtered out.
                    Logger.warning(this, "No email client installed", it)
                }
                showSnackbar(
                    text = UiText.textOf(CommonStrings.noEmailClient),
                    actionText = UiText.textOf(CommonStrings.snackbarAction),
                )
            },
        )
    }
}
