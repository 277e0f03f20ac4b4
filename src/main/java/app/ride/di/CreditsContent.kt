/*
 * Renders a scrollable list of credit cards and an optional continue button from three RxJava
 * streams of the view model, and turns two message flows into snackbars. Card and button clicks
 * are first tracked in analytics and then passed as CreditsAction values to onViewClicked, so the
 * view model changes only through that callback. The two LaunchedEffect blocks run for as long as
 * the composable stays in composition, each collecting its own flow.
 */
package app.ride.di

import analytics.ContinueClickedEvent
import analytics.CreditItemClickedEvent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.dropdown.ActionButton
import app.strings.CommonStrings
import app.flow.collectEach
import listcard.ListItemMultiLineCard
import app.logging.LogLevel
import app.logging.Logger
import app.flow.ErrorFlow
import app.text.UiTextResolver
import app.text.UiText
import analytics.track
import java.util.Optional

@Composable
fun CreditsContent(
    viewModel: CreditsViewModel,
    snackbarHostState: SnackbarHostState,
    messages: ErrorFlow,
    errors: ErrorFlow,
    onViewClicked: (CreditsAction) -> Unit,
    onCreditsChanged: () -> Unit,
) {
    // The initial empty list means no cards are drawn until the stream first emits.
    val listItemCredits by viewModel.creditItems().subscribeAsState(emptyList())
    // An empty Optional hides both the spacer and the button, so the button appears only once a
    // label arrives.
    val ttsIntroState by viewModel.buttonText().subscribeAsState(initial = Optional.empty())
    // Starting at false keeps the button disabled until the stream says otherwise.
    val continueEnabled by viewModel.buttonEnabled().subscribeAsState(initial = false)
    val context = LocalContext.current

    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(
                horizontal = 16.dp,
                vertical = 8.dp
            )
        ) {
            listItemCredits.forEach { listItem ->
                ListItemMultiLineCard(
                    modifier = Modifier.padding(vertical = 4.dp).clearAndSetSemantics {
                        // clearAndSetSemantics replaces the card's child semantics, so screen
                        // readers hear only this text. For example, value "10" and pay "8" read as
                        // "10 8" when the card is not selected, and the same pair is wrapped in
                        // the formatted resource when it is selected.
                        contentDescription = if (listItem.isSelected) {
                            context.getString(
                                StyleIds.id_7f120114,
                                "${listItem.valueText.asString(context)} ${listItem.youPayText.asString(context)}"
                            )
                        } else {
                            "${listItem.valueText.asString(context)} ${listItem.youPayText.asString(context)}"
                        }
                    },
                    title = UiTextResolver.resolve(listItem.valueText),
                    subtitle = UiTextResolver.resolve(listItem.youPayText),
                    onClickLabel = stringResource(StyleIds.id_7f120113),
                    highlighted = listItem.isSelected,
                    onClick = {
                        track(CreditItemClickedEvent)
                        onViewClicked(CreditsAction.CreditSelected(listItem))
                    }
                )
            }
        }
        if (ttsIntroState.isPresent) {
            // The outer column fills the screen, so a weight-1 spacer pushes the button to the
            // bottom.
            Spacer(modifier = Modifier.weight(1.0f))
            val textSolidButton = UiTextResolver.resolve(ttsIntroState.get())
            ActionButton(
                modifier = Modifier
                    .padding(bottom = (16).dp)
                    .align(Alignment.CenterHorizontally),
                text = textSolidButton,
                enabled = continueEnabled,
                onClick = {
                    track(ContinueClickedEvent)
                    onViewClicked(CreditsAction.ContinueClicked)
                }
            )
        }
        // Keying on Unit starts the collector once and keeps it across recompositions, so it
        // captures the context and callbacks from the first composition.
        LaunchedEffect(Unit) {
            messages.collectEach { message ->
                onCreditsChanged()
                snackbarHostState.showSnackbar(
                    message = message.asString(context),
                    actionLabel = context.getString(CommonStrings.snackbarAction),
                    duration = SnackbarDuration.Indefinite
                )
            }
        }
        LaunchedEffect(Unit) {
            errors.collectEach { error ->
                // Debug log is tagged with the effect's coroutine scope
                if (Logger.isLoggable(LogLevel.DEBUG)) {
                    // The check keeps the message string from being built when debug logging is
                    // off.
                    Logger.debug(this@LaunchedEffect, "CreditsKnot: $error")
                }
                // Errors use the same indefinite snackbar as messages but do not call
                // onCreditsChanged.
                snackbarHostState.showSnackbar(
                    message = error.asString(context),
                    actionLabel = context.getString(CommonStrings.snackbarAction),
                    duration = SnackbarDuration.Indefinite
                )
            }
        }
    }
}
