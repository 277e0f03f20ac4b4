/*
 * Shows the account screen from a view model scoped to this fragment: the scaffold collects its
 * state with the lifecycle, draws the content with the error stream and a back bar whose progress
 * follows isLoading, and passes every user action to handle. handle turns each event into
 * navigation, or into deleteAccount, whose success comes back on closeEvents. onStart reloads the
 * data each time the screen becomes visible, and onViewCreated starts watching closeEvents before
 * that first reload.
 */
package account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.account.manage.ManageAccountViewModel
import app.account.manage.ManageAccountViewModelFactory
import app.account.manage.ManageAccountEvent
import app.account.manage.manageAccountContent
import app.dropdown.BackTopAppBar
import app.editemail.EditEmailFragment
import app.ids.StringIds
import app.lifecycle.observe
import app.scaffold.createScaffoldScreenView
import destination.Personal
import destination.PersonalDiscountDialog
import destination.Screen
import destination.Settings
import editname.EditNameFragment
import ui.navigation.fragment.findNavigator

object ManageAccountFragments {
    /**
     * Each call builds a new fragment, typed only as Fragment for callers.
     */
    fun create(): Fragment = ManageAccountFragment()
}

/** The user's account: name, e-mail, phone number, fares, ride-update settings and deleting the account. */
class ManageAccountFragment : Fragment() {
    /**
     * Built by the factory from the app-wide ApiService and kept across configuration changes for
     * as long as this fragment lives.
     */
    private val viewModel: ManageAccountViewModel by viewModels { ManageAccountViewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState -> manageAccountContent(state.value, snackbarHostState, ::handle, viewModel.errors) },
            topBar = { state ->
                BackTopAppBar(text = stringResource(StringIds.titleText), isLoading = state.value.isLoading, onClick = { findNavigator().navigateBack() })
            },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an account the user is signed out: the login screen.
        observe(viewModel.closeEvents) { findNavigator().replaceRoot(Personal) }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the screen, so changes made in the name or e-mail screens show
        // up; a failed reload keeps the last values on screen.
        viewModel.refresh()
    }

    private fun handle(event: ManageAccountEvent) = when (event) {
        ManageAccountEvent.FirstRowClicked -> findNavigator().openFragment(EditNameFragment())
        ManageAccountEvent.SecondRowClicked -> findNavigator().openFragment(EditEmailFragment())
        ManageAccountEvent.ThirdRowClicked -> findNavigator().navigate(Screen)
        ManageAccountEvent.MenuRowClicked -> findNavigator().navigate(Settings.Updates)
        is ManageAccountEvent.AddFareClicked -> findNavigator().navigate(PersonalDiscountDialog)
        // Only starts the sign-out; leaving the screen waits for closeEvents.
        ManageAccountEvent.DeleteConfirmed -> viewModel.deleteAccount()
    }
}
