/*
 * Shows every message in state.messages, in list order, inside one vertically scrolling column.
 * Each entry becomes a list item that gets the message's read flag and both callbacks unchanged.
 * The column is not lazy, so all items are composed at once.
 */
package messagecenter.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import messagecenter.Event
import messagecenter.MessageEntry
import messagecenter.MessageListStateHolder.MessageListState

@Composable
fun MessagesContent(
    onEvent: (Event) -> Unit,
    state: MessageListState,
    onClickMessage: (MessageEntry) -> Unit,
    contentPadding: PaddingValues = PaddingValues()
) {
    // verticalScroll comes before padding, so contentPadding sits inside the scrolled content and
    // moves with it.
    return Column(
        modifier = Modifier
            .verticalScroll(
                rememberScrollState()
            )
            .padding(
                paddingValues = contentPadding
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An empty message list renders an empty column with only the padding.
        state.messages.forEach { message ->
            MessageCenterListItem(
                message = message,
                isRead = message.isRead,
                onEvent = onEvent,
                onClickMessage = onClickMessage
            )
        }
    }
}
