/*
 * Draws a rounded notification card: a tinted icon beside a column with a title, a scrollable
 * message and a row of text buttons. The only state it keeps is the message's scroll position.
 * Clicks go straight to the caller's callbacks, and whether a second button appears depends only
 * on whether onAction is null.
 */
package app.dropdown

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.strings.CommonStrings

/**
 * iconRes and iconColorRes are resource ids that are resolved during composition, so each must
 * name an existing drawable or color. The caller's modifier comes first in the chain, so its size
 * or offset applies outside the fixed padding.
 */
@Composable
fun AnnouncementBanner(
	title: String,
	message: String,
	onNotificationDismissed: () -> Unit,
	onAction: (() -> Unit)?,
	@DrawableRes iconRes: Int,
	@ColorRes iconColorRes: Int,
	modifier: Modifier = Modifier,
) {
	// Padding comes before clip and background, so the 8 and 32 dp gaps stay outside the rounded,
	// filled card.
	Row(
		verticalAlignment = Alignment.Top,
		horizontalArrangement = Arrangement.Start,
		modifier = modifier
			.padding(start = 8.dp, top = 32.dp, end = 8.dp)
			.clip(RoundedCornerShape(10.dp))
			.background(
				color = AppTheme.getThemeColors().background
			),
	) {
		// A null contentDescription leaves the icon without an accessibility label.
		Icon(
			painter = painterResource(iconRes),
			contentDescription = null,
			modifier = Modifier.padding(start = 16.dp, top = 24.dp),
			tint = colorResource(iconColorRes)
		)
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.padding(bottom = 8.dp, start = 16.dp, end = 16.dp, top = 24.dp),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			Text(
				text = title,
				color = AppTheme.getThemeColors().textPrimary,
				style = MaterialTheme.typography.body1
			)
			// heightIn caps the message at 248 dp, so longer text scrolls inside that box instead
			// of growing the card.
			Text(
				text = message,
				color = AppTheme.getThemeColors().textSecondary,
				modifier = Modifier
					.padding(top = 8.dp)
					.heightIn(0.dp, 248.dp)
					.verticalScroll(state = rememberScrollState()),
				style = MaterialTheme.typography.body2,
			)
			// align(Alignment.End) places the button row at the end edge of the full-width column.
			Row(
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Top,
				modifier = Modifier
					.padding(top = 8.dp)
					.align(Alignment.End)
			) {
				TextActionButton(
					text = stringResource(CommonStrings.dismiss),
					onClick = { onNotificationDismissed() },
				)
				// When onAction is null only the dismiss button is shown; otherwise a 28 dp spacer
				// separates the two buttons.
				if (onAction != null) {
					Spacer(Modifier.width(28.dp))
					TextActionButton(
						text = stringResource(CommonStrings.theAction),
						onClick = { onAction() },
					)
				}
			}
		}
	}
}
