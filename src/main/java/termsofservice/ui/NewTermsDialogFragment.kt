/*
 * Shows a non-cancellable dialog for new terms, built in Compose. Its view model starts loading
 * the legal document URLs as soon as it is created, publishes them in state, and sends failures as
 * one-off error texts. Taps come back as NewTermsEvent values. A document tap opens its URL in
 * another app. Accepting calls accept(), which records the acceptance on the server and, on
 * success, sends a close event that the fragment answers with dismiss().
 */
package termsofservice.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lifecycle.observe
import app.service.ApiResult
import app.service.ApiService
import app.text.UiText
import app.theme.AppTheme
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** The legal documents of the notice, or the wait for them. */
sealed class NewTermsState {
    data object Loading : NewTermsState()
    data class Loaded(val termsOfService: String, val privacyPolicy: String, val cancellationRules: String) : NewTermsState()
}

/** What the notice's user does: open a document, or accept with "I understand". */
sealed class NewTermsEvent {
    data class DocumentClicked(val document: String) : NewTermsEvent()
    data object AcceptClicked : NewTermsEvent()
}

/** Loads the documents of the new terms and records their acceptance. */
class NewTermsViewModel(private val api: ApiService) : ViewModel() {
    /**
     * These buffered channels hold errors and close signals until the screen collects them;
     * receiveAsFlow hands each one to a single collector.
     */
    private val errorChannel = Channel<UiText>(Channel.BUFFERED)
    val errors: Flow<UiText> = errorChannel.receiveAsFlow()
    private val closeChannel = Channel<Unit>(Channel.BUFFERED)
    val closeEvents: Flow<Unit> = closeChannel.receiveAsFlow()
    /**
     * The state starts as Loading, and the launch inside also runs during construction, so loading
     * begins as soon as the view model exists.
     */
    val state: StateFlow<NewTermsState> = MutableStateFlow<NewTermsState>(NewTermsState.Loading).also { state ->
        viewModelScope.launch {
            // The documents are mapped from type to URL, and a duplicate type keeps its last URL.
            // A type the server does not list gives an empty string in Loaded.
            val documents = (api.fetchLegalDocuments() as? ApiResult.Success)?.data?.associate { it.type to it.url }
            // On failure only an error is sent, and the state stays Loading.
            if (documents == null) errorChannel.send(UiText.fromResource(app.R.string.common_error_generic))
            else state.value = NewTermsState.Loaded(documents["terms"].orEmpty(), documents["privacy"].orEmpty(), documents["cancellation_rules"].orEmpty())
        }
    }

    fun accept() {
        viewModelScope.launch {
            // Only a successful update closes the dialog; any other result keeps it open and shows
            // the generic error.
            if (api.updateUserFlags(ApiUserFlagsRequest(currentTermsAccepted = true)) is ApiResult.Success) closeChannel.send(Unit)
            else errorChannel.send(UiText.fromResource(app.R.string.common_error_generic))
        }
    }
}

/** The notice of new terms: stays until the user accepts them. */
class NewTermsDialogFragment : DialogFragment() {
    private val viewModel by viewModels<NewTermsViewModel> { NewTermsViewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and taps outside do not close the dialog, so the close event is the only
        // way it dismisses itself.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.state.collectAsState()
                AppTheme {
                    NewTermsDialogContent(state, viewModel.errors) { event ->
                        when (event) {
                            is NewTermsEvent.DocumentClicked -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.document)))
                            NewTermsEvent.AcceptClicked -> viewModel.accept()
                        }
                    }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each close event, sent after a successful acceptance, dismisses the dialog.
        observe(viewModel.closeEvents) { dismiss() }
    }
}
