package termsofservice.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.lifecycle.observe
import app.theme.AppTheme
import app.ui.extensions.openUrl

/** The notice of updated terms. It can't be cancelled: "I understand" accepts the terms and closes it. */
class NewTermsDialog : DialogFragment() {
    private val viewModel: NewTermsViewModel by viewModels { NewTermsViewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    NewTermsDialogContent(viewModel.state.collectAsStateWithLifecycle().value, viewModel.errors, ::onClick)
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(viewModel.closeEvents) { dismiss() }
    }

    private fun onClick(event: PassengerDao) = when (event) {
        is PassengerDao.PreferenceToggled -> requireContext().openUrl(event.document)
        PassengerDao.BackClicked -> viewModel.accept()
    }
}
