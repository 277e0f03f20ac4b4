/*
 * Draws the message center's empty state: a large mail icon, tinted from the app theme, above a
 * centered line of body text saying there are no messages, all centered horizontally in one
 * column. Only the outer column gets the caller's modifier, so size and padding are set from
 * outside.
 */
package messagecenter.ui

import res.MessageCenterStrings
import app.theme.AppTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun NoMessagesContent(
  modifier: Modifier = Modifier
) {
  Column(
    horizontalAlignment = Alignment.CenterHorizontally,
    modifier = modifier,
  ) {

    // Pushes the icon down by a fifth of the height the column offers, so the content sits in the
    // upper part of the screen rather than at its top edge.
    Spacer(modifier = Modifier.fillMaxHeight(0.2f))

    Icon(
      imageVector = Icons.Default.Email,
      contentDescription = null,
      modifier = Modifier.size(90.dp),
      tint = AppTheme.getThemeColors().iconColor
    )

    Spacer(modifier = Modifier.height(48.dp))

    Text(
      text = stringResource(MessageCenterStrings.noMessages),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.body1,
    )

  }
}
