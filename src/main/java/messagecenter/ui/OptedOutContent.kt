/*
 * Draws the message center screen for a user who has opted out. It repeats the icon-and-text
 * layout of the empty state with its own message, then adds a text button at the bottom to turn
 * marketing features on. The button's enabled flag and click handler come straight from the
 * caller, so this composable keeps no state of its own.
 */
package messagecenter.ui

import res.MessageCenterStrings
import app.dropdown.TextActionButton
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
fun OptedOutContent(
  enabled: Boolean,
  modifier: Modifier = Modifier,
  onClickEnableMarketingFeatures: () -> Unit
) {
  Column(
    horizontalAlignment = Alignment.CenterHorizontally,
    modifier = modifier,
  ) {

    Spacer(modifier = Modifier.fillMaxHeight(0.2f))

    Icon(
      imageVector = Icons.Default.Email,
      contentDescription = null,
      modifier = Modifier.size(90.dp),
      tint = AppTheme.getThemeColors().iconColor
    )

    Spacer(modifier = Modifier.height(48.dp))

    Text(
      text = stringResource(MessageCenterStrings.optedOutMessage),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.body1,
    )

    // Takes all the height left after the other children, which pins the button to the bottom of
    // the column. This only works if the caller's modifier gives the column a bounded height.
    Spacer(modifier = Modifier.weight(1f))

    TextActionButton(
      text = stringResource(MessageCenterStrings.enableMarketingFeatures),
      enabled = enabled,
      onClick = onClickEnableMarketingFeatures
    )
  }
}
