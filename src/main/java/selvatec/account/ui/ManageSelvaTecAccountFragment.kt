/*
 * Hosts the SelvaTec account management screen. It is a scaffold whose content and top bar both
 * render the view model's state, and it sends user edits and Continue clicks back to the view
 * model. The redirection must be assigned before the lazily built view model is first used, since
 * the view model's factory receives it. Once the view exists, the fragment observes the error and
 * navigation flows and starts loading. Each chosen birth date is converted from picker millis to a
 * LocalDate event.
 */
package selvatec.account.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dropdown.TextActionButton
import app.dropdown.BackTopAppBar
import app.ui.helpers.FragmentArgumentDelegate
import app.optional.getOrNull
import app.scaffold.createScaffoldScreenView
import app.strings.CommonStrings
import app.theme.AppTypography
import app.dialog.AlertDialogBuilder
import app.lifecycle.FlowObserver
import app.ui.helpers.getDefaultSelectionMillis
import app.ui.helpers.showDatePicker
import selvatec.account.viewmodel.ManageSelvaTecAccountStrings
import selvatec.account.viewmodel.ManageSelvaTecAccountViewModelFactory
import ui.navigation.fragment.findNavigator
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale

internal class ManageSelvaTecAccountFragment : Fragment() {

    /**
     * Holds the redirection through the argument delegate that the redirection property below
     * reads and writes.
     */
    private val redirectionArgument = FragmentArgumentDelegate<SelvaTecRedirection>()

    internal var redirection: SelvaTecRedirection by redirectionArgument
    /**
     * Starts at the helper's default and is overwritten with each pick, so reopening the picker
     * preselects the last chosen date.
     */
    private var selectedDate = getDefaultSelectionMillis()

    /**
     * Built on first use, in onCreateView or onViewCreated. Redirection must already be set by
     * then, because it is passed to the factory.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ManageSelvaTecAccountViewModelFactory(redirection))
            .get(ManageSelvaTecAccountViewModel::class.java)
    }

    // ------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = createScaffoldScreenView(
        state = {
            viewModel.state.collectAsStateWithLifecycle(initialValue = ManageSelvaTecAccountState.Initial)
        },
        content = { content, _ ->
            ManageSelvaTecAccountContent(
                viewState = content.value,
                onBirthDateClick = {
                    showDatePicker { date ->
                        viewModel.onEvent(ManageSelvaTecAccountEvent.DateChanged(date))
                    }
                },
                onValueChanged = { viewModel.onEvent(it) }
            )
        },
        topBar = { content ->
            val actionButtonBarLoading =
                content.value is ManageSelvaTecAccountState.Loading || content.value is ManageSelvaTecAccountState.Initial

            BackTopAppBar(
                text = stringResource(ManageSelvaTecAccountStrings.title),
                isLoading = actionButtonBarLoading,
                actions = {
                    TextActionButton(
                        text = stringResource(CommonStrings.continueLabel)
                            .uppercase(Locale.ROOT),
                        enabled = content.value.isContinueEnabled,
                        style = AppTypography.button,
                        onClick = viewModel::onContinueClicked
                    )
                },
                onClick = findNavigator()::navigateBack
            )
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribing before load is called means errors and navigation produced by loading
        // already have a collector.
        observeViewModel(viewModel)
        viewModel.load()
    }

    // ------------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------------

    private fun observeViewModel(viewModel: ManageSelvaTecAccountViewModel) {
        // Each error message becomes a dialog with only a cancel button; nothing is shown if the
        // fragment has no context at that moment.
        FlowObserver.observe(viewLifecycleOwner, viewModel.errors) { message ->
            context?.let {
                AlertDialogBuilder(it)
                    .setMessage(message.resolve(it))
                    .setNegativeButton(CommonStrings.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }

        FlowObserver.observeEvent(
            viewLifecycleOwner,
            viewModel.navigation
        ) { event ->
            val destination = event.getOrNull()
            // An empty navigation event means leave this screen, so a null destination navigates
            // back instead of forward.
            if (destination != null) {
                findNavigator().navigate(destination)
            } else {
                findNavigator().navigateBack()
            }
        }
    }

    /**
     * Wraps the fragment-manager helper, storing the raw millis before handing the caller a
     * LocalDate.
     */
    private fun showDatePicker(onDateSelected: (LocalDate) -> Unit) =
        parentFragmentManager.showDatePicker(
            titleText = resources.getString(ManageSelvaTecAccountStrings.datePickerTitle),
            selection = selectedDate
        ) { date ->
            selectedDate = date
            // The millis are read at ZoneOffset.UTC rather than the device zone, so the resulting
            // day does not shift with the phone's offset; 86400000 becomes 1970-01-02 everywhere.
            onDateSelected(Instant.ofEpochMilli(date).atZone(ZoneOffset.UTC).toLocalDate())
        }
}
