/*
 * Draws one message-center row from a MessageEntry. Selection tints the background, and the isRead
 * parameter (not the entry's own flag) picks the dot and title weight. A tap goes to
 * onClickMessage and a long press sends ToggleSelection.
 */
package messagecenter.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import messagecenter.Event
import messagecenter.MessageEntry

/** A row: unread ones show a dot and a bold title; a long press selects it. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageCenterListItem(
    message: MessageEntry,
    isRead: Boolean,
    onEvent: (Event) -> Unit,
    onClickMessage: (MessageEntry) -> Unit,
) {
    val colors = AppTheme.getThemeColors()
    // Padding comes after combinedClickable, so the whole padded row takes taps and long presses.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(if (message.isSelected) colors.selectedBackground.copy(alpha = 0.2f) else Color.Transparent)
            .combinedClickable(
                onClick = { onClickMessage(message) },
                onLongClick = { onEvent(Event.ToggleSelection(message.id)) },
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        // The dot keeps its 8 dp when read and only turns transparent, so titles line up across
        // read and unread rows.
        Box(
            Modifier
                .size(8.dp)
                .background(if (isRead) Color.Transparent else colors.accent, CircleShape),
        )
        Column(Modifier.padding(start = 12.dp)) {
            Text(
                text = message.title,
                style = MaterialTheme.typography.body1,
                fontWeight = if (isRead) FontWeight.Normal else FontWeight.Bold,
            )
            // Shows the sent time in the device's default time zone, in the locale's short
            // date-time format.
            Text(
                text = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
                    .format(message.sentDate.atZone(ZoneId.systemDefault())),
                style = MaterialTheme.typography.caption,
                color = colors.textSecondary,
            )
        }
    }
}
