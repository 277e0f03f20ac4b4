/*
 * Draws the message center body for a list state and shows errors as snackbars. Nothing is drawn
 * while loading; otherwise the opt-out panel or the message list is drawn. User actions leave only
 * through the callbacks, so the screen changes only when the caller passes a new state.
 */
package messagecenter.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.flow.collectEach
import kotlinx.coroutines.flow.Flow
import messagecenter.Event
import messagecenter.MessageEntry
import messagecenter.MessageListStateHolder
import app.strings.CommonStrings
import app.flow.ErrorFlow

@Composable
fun renderContent(
    state: MessageListStateHolder,
    snackbarHostState: SnackbarHostState,
    errors: ErrorFlow,
    onEvent: (Event) -> Unit,
    onClickEnableMarketingFeatures: () -> Unit,
    onClickMessage: (MessageEntry) -> Unit
) {
    Box {
        // Shared by the opt-out and empty-state panels; MessagesContent is given no modifier.
        val contentModifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp, vertical = 16.dp)
        when (state) {
            // Leaves the Box empty until a loaded state arrives.
            MessageListStateHolder.Loading -> {}
            is MessageListStateHolder.OptedOut -> {
                OptedOutContent(
                    state.isOptedOut,
                    contentModifier,
                    onClickEnableMarketingFeatures
                )

            }

            is MessageListStateHolder.MessageListState -> {

                val noMessages = state.messages.isEmpty()

                // The list is composed even when empty and sits after this panel in the Box, so
                // the panel fades over an empty list instead of replacing it.
                AnimatedVisibility(
                    noMessages,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    NoMessagesContent(contentModifier)
                }
                // System navigation bar padding, handed to the list.
                val insets = WindowInsets.navigationBars.asPaddingValues()
                MessagesContent(
                    onEvent, state, onClickMessage, insets
                )
            }
        }
    }
    val context = LocalContext.current
    // Keyed on Unit, so the collector starts once when this content enters composition and state
    // changes do not restart it; with an Indefinite duration, showSnackbar suspends until the
    // snackbar is dismissed or its action is pressed.
    LaunchedEffect(Unit) {
        errors.collectEach { error ->
            snackbarHostState.showSnackbar(
                error.resolve(context),
                context.getString(CommonStrings.snackbarAction),
                SnackbarDuration.Indefinite
            )
        }
    }
}
