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
import app.messagecenter.model.Message
import app.messagecenter.model.MessageCenterState.MessageListState

@Composable
fun MessagesContent(
    onEvent: (MessageCenterEvent) -> Unit,
    state: MessageListState,
    onClickMessage: (Message) -> Unit,
    contentPadding: PaddingValues = PaddingValues()
) {
    // This is -1 when no message is unread, and then every item is passed isRead = true.
    val lastIndex = state.messages.indexOfFirst { it.isUnread() }
    // Padding comes after verticalScroll, so it sits inside the scrolled area and moves with the
    // content. All items are composed at once.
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
        state.messages.forEachIndexed { index, message ->
            MessageCenterListItem(
                message = message,
                isRead = index != lastIndex,
                onEvent = onEvent,
                onClickMessage = onClickMessage
            )
        }
    }
}
