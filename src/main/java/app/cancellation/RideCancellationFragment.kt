/*
 * Lets the passenger confirm and cancel one ride, or every still-cancellable ride of a series, and
 * then tells the screen before it. The fragment reads its target from the arguments set by
 * newInstance and passes it to a view model built by a factory. At start the view model loads a
 * summary line, and on confirm it cancels the rides one by one. It reports back in three ways: a
 * state flow drawn by the Compose screen, an error flow shown as snackbars, and a cancelled event
 * that makes the fragment set RESULT and go back. Each ride cancelled here is also added to
 * PassengerCancellations.
 */
package app.cancellation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.R
import app.analytics.RawAnalyticsEvent
import app.dropdown.TextActionButton
import app.dropdown.BackTopAppBar
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.flow.transformCollect
import app.lifecycle.observe
import app.navigation.AppNavigationConfig
import app.scaffold.createScaffoldScreenView
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.strings.CommonStrings
import app.text.UiText
import app.theme.AppTypography
import com.dormeria.lib.api.models.ApiCancellationRequest
import destination.CancellationNote
import destination.RideSeriesType
import java.util.Collections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ui.navigation.fragment.findNavigator

/** The note on a cancelled ride, opened with the raw name of who cancelled it. */
object CancellationNoteDestination {
    fun create(noteId: String, url: String?, raw: RawAnalyticsEvent?) = CancellationNote(noteId, url, raw)
}

/** The rides the passenger cancelled in this app; any other cancellation came from the operator. */
object PassengerCancellations {
    /**
     * The set is wrapped as synchronized because confirm's coroutines add to it, but iterating
     * over it still has to hold the set's lock.
     */
    val rideIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
}

/** What is to be cancelled, and whether it is being cancelled. */
data class RideCancellationState(val summary: UiText? = null, val isCancelling: Boolean = false)

/** Cancels the ride, or each ride of the series that can still be cancelled, once confirmed. */
class RideCancellationViewModel(private val api: ApiService, private val target: RideSeriesType) : ViewModel() {
    private val mutableState = MutableStateFlow(RideCancellationState())
    val state: StateFlow<RideCancellationState> = mutableState
    private val errors = EventChannel.create<UiText>()
    /**
     * The channel is buffered, so send does not suspend while nothing collects, for example
     * between views. receiveAsFlow hands each event to one collector only.
     */
    private val cancelled = Channel<Unit>(Channel.BUFFERED)

    init {
        viewModelScope.launch {
            // This replaces the whole state. When a fetch is not a success, the summary stays null
            // and the screen shows no summary line.
            mutableState.value = RideCancellationState(
                when (target.type) {
                    RideSeriesType.Type.RIDE -> (api.fetchRideStatus(target.id) as? ApiResult.Success)?.data
                        ?.let { UiText.of(R.string.rides_from_to, (it.pickup ?: it.origin).name, (it.dropoff ?: it.destination).name) }
                    // Example: a series of five rides with three cancellable gives the plural form
                    // for 3, with 3 as its argument.
                    RideSeriesType.Type.RIDE_SERIES -> cancellableRides()?.size
                        ?.let { UiText.fromPlurals(R.plurals.rides_count, it, it) }
                }
            )
        }
    }

    fun errors(): ErrorFlow = errors.flow

    fun cancelledEvents(): Flow<Unit> = cancelled.receiveAsFlow()

    fun confirm() {
        // The shown state is kept so that, after the run, the state goes back to it with
        // isCancelling false.
        val shown = mutableState.value
        // This disables the confirm button and shows the top bar's progress line until the run
        // ends.
        mutableState.value = shown.copy(isCancelling = true)
        viewModelScope.launch {
            // The series is fetched again here, so rides that stopped being cancellable after the
            // summary was shown are skipped.
            val rideIds = if (target.type == RideSeriesType.Type.RIDE) listOf(target.id) else cancellableRides()
            // Null ids mean the series fetch failed. An empty list is not a failure: nothing is
            // cancelled and the cancelled event still fires.
            var failure: UiText? = if (rideIds == null) UiText.fromResource(CommonStrings.errorGeneric) else null
            // Rides are cancelled in order and the loop stops at the first failure. For ids a, b,
            // c with b failing, a stays cancelled and recorded, c is never tried, and the error is
            // shown.
            for (id in rideIds.orEmpty()) {
                val result = api.cancelRide(id, ApiCancellationRequest())
                if (result !is ApiResult.Success) {
                    failure = result.failureText()
                    break
                }
                // A ride is recorded only after the server returns success for it.
                PassengerCancellations.rideIds += id
            }
            mutableState.value = shown
            // Exactly one outcome is sent: an error keeps the screen open, and success closes it.
            if (failure != null) errors.emit(failure) else cancelled.send(Unit)
        }
    }

    /**
     * Returns null when the fetch is not a success or carries no rides. Otherwise it returns the
     * ids of the cancellable rides in the order received.
     */
    private suspend fun cancellableRides() =
        (api.fetchRideSeries(target.id) as? ApiResult.Success)?.data?.rides?.filter { it.cancellable }?.map { it.id }
}

/** Asks to confirm, then cancels; on success the screen before it learns of it and is shown again. */
class RideCancellationFragment : Fragment() {
    /**
     * getSerializable(String) is deprecated on newer API levels. The target is read from the
     * arguments on every access, so it needs the bundle from newInstance, and requireArguments
     * throws without one.
     */
    @Suppress("DEPRECATION")
    private val target get() = requireArguments().getSerializable(TARGET) as RideSeriesType
    private val isSeries get() = target.type == RideSeriesType.Type.RIDE_SERIES

    /**
     * viewModels keeps one model per fragment across configuration changes, so the summary loads
     * once and a running cancellation survives rotation.
     */
    private val viewModel: RideCancellationViewModel by viewModels {
        viewModelFactory { initializer { RideCancellationViewModel(AppNavigationConfig.instance.apiService, target) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                val context = LocalContext.current
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(
                        text = stringResource(if (isSeries) R.string.cancellation_series_question else R.string.ride_status_cancel_question),
                        style = AppTypography.body1,
                    )
                    state.value.summary?.let { Text(text = it.resolve(context), style = AppTypography.body2) }
                    // The spacer takes the leftover height so the button row sits at the bottom of
                    // the column.
                    Spacer(Modifier.weight(1f))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextActionButton(text = stringResource(R.string.cancellation_keep), onClick = { findNavigator().navigateBack() })
                        TextActionButton(
                            text = stringResource(if (isSeries) R.string.cancellation_series_title else R.string.rides_cancel_ride),
                            enabled = !state.value.isCancelling,
                            onClick = viewModel::confirm,
                        )
                    }
                }
                LaunchedEffect(Unit) {
                    // This starts once when the content enters composition. Each error stays as a
                    // snackbar until it is dismissed.
                    viewModel.errors().transformCollect { error ->
                        snackbarHostState.showSnackbar(error.resolve(context), context.getString(CommonStrings.dismiss), SnackbarDuration.Indefinite)
                    }
                }
            },
            topBar = { state ->
                BackTopAppBar(
                    text = stringResource(if (isSeries) R.string.cancellation_series_title else R.string.rides_cancel_ride),
                    isLoading = state.value.isCancelling,
                    onClick = { findNavigator().navigateBack() },
                )
            },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(viewModel.cancelledEvents()) {
            // The result is set before navigating back, with an empty bundle: the key alone tells
            // the screen before this one that the cancellation succeeded.
            setFragmentResult(RESULT, bundleOf())
            findNavigator().navigateBack()
        }
    }

    companion object {
        /** The result the screen before this one hears once the ride or the series is cancelled. */
        const val RESULT = "RideSeriesCancelled"
        private const val TARGET = "target"

        fun newInstance(target: RideSeriesType) = RideCancellationFragment().apply { arguments = bundleOf(TARGET to target) }
    }
}
