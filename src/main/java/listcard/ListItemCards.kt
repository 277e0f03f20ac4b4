/*
 * Draws a full-width clickable card for one list entry. Each card has a title, an optional
 * accessory text on the right and an optional subtitle below. The public entry point picks a
 * one-line or a two-line private layout depending on whether a subtitle was passed. Both layouts
 * take their background and text colors from AppTheme according to the highlighted flag, and hand
 * the caller's modifier, click label and handler straight to the card.
 */
package listcard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * Callers never choose a layout directly; they only decide whether to supply a subtitle.
 */
@Composable
fun ListItemMultiLineCard(
    title: String,
    highlighted: Boolean,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    subtitle: String? = null,
    onClickLabel: String? = null,
    onClick: () -> Unit
) {
    // Only null selects the one-line card; an empty string still produces the two-line card, with
    // its spacer and an empty subtitle line.
    if (subtitle == null) {
        ListItemOneLineCard(title, highlighted, modifier, secondaryText, onClickLabel, onClick)
    } else {
        ListItemTwoLineCard(title, subtitle, highlighted, modifier, secondaryText, onClickLabel, onClick)
    }
}

/**
 * Lays out the title and accessory text in a single padded row inside the card.
 */
@Composable
private fun ListItemOneLineCard(
    title: String,
    highlighted: Boolean,
    modifier: Modifier,
    secondaryText: String?,
    onClickLabel: String?,
    onClick: () -> Unit
) {
    // Pick background color based on the highlighted state
    val backgroundColor = if (highlighted) {
        AppTheme.getThemeColors().highlightedBackground
    } else {
        AppTheme.getThemeColors().cardBackground
    }

    // The caller's modifier comes first in the chain, so any padding it adds sits outside the
    // clickable area. fillMaxWidth, applied last, still stretches the card across its parent.
    Card(
        modifier = modifier
            .clickable(onClickLabel = onClickLabel, onClick = onClick)
            .fillMaxWidth(),
        backgroundColor = backgroundColor
    ) {

        // The title has weight 1f, so the Row measures the accessory text first and gives the
        // title only the remaining width; a long title wraps instead of pushing the accessory text
        // away.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top

        ) {

            // Title text
            Text(
                modifier = Modifier.weight(1f),
                text = title,
                color = if (highlighted) {
                    AppTheme.getThemeColors().onHighlighted
                } else {
                    AppTheme.getThemeColors().textPrimary
                },
                style = MaterialTheme.typography.h6
            )

            // Accessory text
            secondaryText?.let {
                // Drawn only when secondaryText is non-null; here it uses the smaller body1 style
                // and, when not highlighted, the secondary text color.
                Text(
                    text = it,
                    color = if (highlighted) {
                        AppTheme.getThemeColors().onHighlighted
                    } else {
                        AppTheme.getThemeColors().textSecondary
                    },
                    style = MaterialTheme.typography.body1
                )
            }

        }
    }
}

/**
 * Stacks a title row above a subtitle, with fixed space between them.
 */
@Composable
private fun ListItemTwoLineCard(
    title: String,
    subtitle: String,
    highlighted: Boolean,
    modifier: Modifier,
    secondaryText: String?,
    onClickLabel: String?,
    onClick: () -> Unit
) {
    // Pick background color based on the highlighted state
    val backgroundColor = if (highlighted) {
        AppTheme.getThemeColors().highlightedBackground
    } else {
        AppTheme.getThemeColors().cardBackground
    }

    Card(
        modifier = modifier
            .clickable(onClickLabel = onClickLabel, onClick = onClick)
            .fillMaxWidth(),
        backgroundColor = backgroundColor
    ) {

        // The padding is on the column, so the 16dp inset surrounds both the title row and the
        // subtitle.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {

                // Title text
                Text(
                    modifier = Modifier.weight(1f),
                    text = title,
                    color = if (highlighted) {
                        AppTheme.getThemeColors().onHighlighted
                    } else {
                        AppTheme.getThemeColors().textPrimary
                    },
                    style = MaterialTheme.typography.h6
                )

                // Accessory text
                secondaryText?.let {
                    // In this layout the accessory text matches the title, using h6 and, when not
                    // highlighted, the primary text color.
                    Text(
                        text = it,
                        color = if (highlighted) {
                            AppTheme.getThemeColors().onHighlighted
                        } else {
                            AppTheme.getThemeColors().textPrimary
                        },
                        style = MaterialTheme.typography.h6
                    )
                }

            }

            // Puts 8dp between the title row and the subtitle.
            Spacer(modifier = Modifier.height(8.dp))

            // Subtitle
            Text(
                text = subtitle,
                color = if (highlighted) {
                    // When highlighted, every text in both layouts uses onHighlighted, so title,
                    // accessory and subtitle share one color on the highlighted background.
                    AppTheme.getThemeColors().onHighlighted
                } else {
                    AppTheme.getThemeColors().textSecondary
                },
                style = MaterialTheme.typography.body2
            )
        }

    }

}
