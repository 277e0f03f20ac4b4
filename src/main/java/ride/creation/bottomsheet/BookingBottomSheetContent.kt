/*
 * Connects a booking bottom sheet's views to a BookingSheetViewModel. A Compose view draws the
 * sheet from several view-model streams gathered into one BookingSheetContent. Rx subscriptions
 * drive navigation to the booking request screen, an options dialog, and a progress view with
 * accessibility announcements. bind sets up the drawing and the subscriptions, tying them to the
 * fragment's DisposableBag, while bindCancel separately attaches the cancel click on the same
 * progress view. The only state kept here is the options dialog on screen, which is replaced on
 * each new options list and dismissed when the bag is disposed.
 */
package ride.creation.bottomsheet

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import analytics.AnalyticsTracker
import app.analytics.BookingConfirmEvent
import app.analytics.BookingContinueEvent
import app.analytics.DialogDismissEvent
import app.booking.BookingRequestFragment
import destination.BookingRequestEvent
import androidx.fragment.app.setFragmentResultListener
import ui.navigation.fragment.findNavigator
import app.booking.sheet.BookingSheetViewModel
import app.dialog.AlertDialogBuilder
import app.disposables.DisposableBag
import app.fragment.lifecycle.subscribeTo
import app.map.ui.RideCreationFragment
import app.optional.getOrNull
import app.ride.options.RideOptions
import app.scaffold.setScreenContent
import app.strings.CommonStrings
import app.text.UiText
import app.ui.helpers.sendAccessibilityEventIfEnabled
import extensions.setVisible as setVisibleIf
import io.reactivex.disposables.Disposables
import ride.creation.ids.RideCreationIds
import ridecreation.StringIds as TextResIds
import solmelor.toStringArray
import com.dormeria.lib.ui.utils.widgets.ProgressView
import payment.event.BookingSheetConfig
import payment.event.BookingSheetContent
import payment.event.BookingUiState
import java.util.Optional

object BookingBottomSheetContent {
    /**
     * Delegates to bindContent, which hands fragmentDisposables to each subscription and to the
     * dialog cleanup action.
     */
    fun bind(
        viewModel: BookingSheetViewModel,
        fragment: RideCreationFragment,
        fragmentDisposables: DisposableBag,
        contentView: View,
    ) {
        bindContent(viewModel, fragment, fragmentDisposables, contentView)
    }

    /**
     * Attaches the cancel click without creating any subscription, on the same progressView id
     * that bindContent updates.
     */
    fun bindCancel(contentView: View, viewModel: BookingSheetViewModel) {
        attachCancelClick(contentView = contentView, viewModel = viewModel)
    }

    private fun bindContent(
        viewModel: BookingSheetViewModel,
        fragment: RideCreationFragment,
        fragmentDisposables: DisposableBag,
        contentView: View,
    ) {
        // Both views are looked up by id in contentView, and bookingContent is then cast to
        // ComposeView, so any other view type under that id throws ClassCastException.
        val progressView = contentView.findViewById<ProgressView>(RideCreationIds.progressView)
        val bookingContent = contentView.findViewById<View>(RideCreationIds.bookingContent)

        (bookingContent as ComposeView).setScreenContent {
            // Each stream becomes Compose state with an initial value, so the sheet first draws an
            // idle, empty, not-loading state and recomposes on every later emission.
            val uiState by viewModel.uiState().subscribeAsState(initial = BookingUiState.Idle)
            val items by viewModel.items().subscribeAsState(initial = emptyList())
            val currentType by viewModel.rideTypeText().subscribeAsState(initial = UiText.EMPTY)
            val previousType by viewModel.previousRideTypeText().subscribeAsState(initial = UiText.EMPTY)
            val isLoading by viewModel.isLoading().subscribeAsState(initial = false)
            // The Optional values are turned into nulls with getOrNull when the config is built,
            // and tosUrl is also converted to a String.
            val legalTextFragment by viewModel.legalTextFragment().subscribeAsState(initial = Optional.empty())
            val tosUrl by viewModel.tosUrl().subscribeAsState(initial = Optional.empty())
            val rideOptions by viewModel.rideOptions().subscribeAsState(initial = RideOptions.EmptyRideOptions)

            // BookingSheetContent is rebuilt from the current states on each recomposition. Both
            // click lambdas track their analytics event before calling the view model, and
            // onSheetOpened also passes the fragment.
            BookingContent(
                BookingSheetContent(
                    uiState = uiState,
                    items = items,
                    config = BookingSheetConfig(
                        legalTextFragment = legalTextFragment.getOrNull(),
                        isLoading = isLoading,
                        previousRideTypeText = previousType,
                        rideTypeText = currentType,
                        rideOptions = rideOptions,
                        onLearnMoreClicked = {
                            AnalyticsTracker.track(BookingContinueEvent)
                            viewModel.onLearnMoreClicked()
                        },
                        onSheetOpened = {
                            AnalyticsTracker.track(BookingConfirmEvent)
                            viewModel.onSheetOpened(fragment)
                        },
                        tosUrl = tosUrl.getOrNull()?.toString(),
                        onBackArrowPressed = { fragment.onBackPressed() }
                    )
                )
            )
        }

        // Each ride selection navigates to the booking request screen. Destructuring is by
        // position, so the fourth component becomes roamingConsentMessage. The ride type text is
        // resolved against the fragment's context at the moment of navigation.
        viewModel.rideSelection().subscribeTo(fragmentDisposables) { rideSelection ->
            val (
                selectedId,
                selectedRideType,
                rideTypeTosShown,
                eticketMessage,
            ) = rideSelection
            val activity = fragment.findNavigator()

            activity.navigate(
                BookingRequestEvent(
                    roamingConsentMessage = eticketMessage,
                    rideTypeId = selectedId,
                    rideTypeTosShown = rideTypeTosShown,
                    rideTypeText = selectedRideType.resolve(fragment.requireContext())
                )
            )
        }
        // The booking request's accept goes on with the booking.
        fragment.setFragmentResultListener(BookingRequestFragment.ACCEPTED) { _, _ -> viewModel.onRideSelectionAccepted() }

        // The dialog is captured by both the disposal action and the options subscription, so
        // either one can dismiss the dialog on screen.
        var dialog: AlertDialog? = null

        // Dismisses a still open options dialog once the fragment's disposables are disposed.
        fragmentDisposables.add(Disposables.fromAction {
            dialog?.dismiss()
            dialog = null
        })

        // Dismissing any earlier dialog first keeps at most one options dialog open from this
        // binding.
        viewModel.callableOptions().subscribeTo(fragmentDisposables) { options ->
            dialog?.dismiss()

            dialog = AlertDialogBuilder(fragment.requireContext()).apply {
                setTitle(UiText.CREATOR.fromResource(CommonStrings.optionsDialogTitle).resolve(context))
                // which is the index of the tapped row in options, so toStringArray must keep the
                // order of options. The option's callback runs before its optional analytics event
                // is tracked.
                setItems(options.toStringArray(context)) { _, which ->
                    val option = options[which]
                    option.callback()
                    option.analyticsEvent?.let { AnalyticsTracker.track(it) }
                }
                // DialogDismissEvent is tracked only through the cancel listener.
                setOnCancelListener { AnalyticsTracker.track(DialogDismissEvent) }
            }.show()
        }

        viewModel.progressVisible().subscribeTo(fragmentDisposables) { visible ->
            progressView.setVisibleIf(visible)
        }
        // Each text change also sends an accessibility event so assistive services notice the new
        // text.
        viewModel.progressText().subscribeTo(fragmentDisposables) { text ->
            progressView.setText(text)
            progressView.sendAccessibilityEventIfEnabled()
        }
        viewModel.cancelVisible().subscribeTo(fragmentDisposables) { visible ->
            progressView.setCancelVisible(visible)
        }
        // The emitted number serves as both the plural quantity and the format argument, so 3
        // picks the plural form for 3 and fills in 3. The text is resolved with contentView's
        // context and announced there.
        viewModel.progressAnnouncements().subscribeTo(fragmentDisposables) { progressAnnouncementTextRes ->
            val announcementText = UiText.CREATOR.fromPlurals(
                TextResIds.progressAnnouncement,
                progressAnnouncementTextRes,
                progressAnnouncementTextRes
            )

            contentView.announceForAccessibility(announcementText.resolve(contentView.context))
            contentView.sendAccessibilityEventIfEnabled()
        }
    }

    /**
     * The progressView is looked up again here, so this works without bindContent having run.
     */
    private fun attachCancelClick(contentView: View, viewModel: BookingSheetViewModel) {
        contentView.findViewById<ProgressView>(RideCreationIds.progressView)
            .setOnCancelClicked {
                viewModel.onCancelClicked()
            }
    }
}
