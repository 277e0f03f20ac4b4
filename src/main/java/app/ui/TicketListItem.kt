/*
 * Renders one ticket card for a list: a notched, themed Surface holding a name row with icons,
 * then optional subtitle, description and detail lines, optional action buttons and a price. The
 * active, isExpanded and showRipple flags together decide opacity, clickability, the interaction
 * source, the stripe for past tickets and the overlay. onClick belongs to the whole card, while
 * the two action callbacks reach only the buttons.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dropdown.ActionButton
import app.interaction.NoOpInteractionSource
import icons.IconResources
import app.resources.StringRes
import app.text.UiText
import app.text.UiTextResolver
import app.theme.getThemeColors

/**
 * Null or blank text parameters drop their lines and some of their spacing, a null price hides the
 * price, and the buttons appear only when showActions is true.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TicketListItem(
    nameText: String,
    descriptionText: String,
    detailText: String?,
    price: UiText?,
    modifier: Modifier = Modifier,
    notched: Boolean = true,
    active: Boolean = true,
    isExpanded: Boolean = false,
    showRipple: Boolean = true,
    showActions: Boolean = false,
    subtitleText: String? = null,
    iconRes: Int? = null,
    onSecondaryClick: () -> Unit = NoOpClick,
    onPrimaryClick: () -> Unit = NoOpAction,
    onClick: () -> Unit
) {
    // IntrinsicSize.Min on both the Box and the Surface sizes the card's height from its content,
    // so the fillMaxSize stripe canvas matches the card instead of taking all the height offered.
    Box(
        modifier = modifier.height(IntrinsicSize.Min)
    ) {
        // An inactive ticket is drawn at 40% opacity and ignores clicks; an expanded one stays
        // opaque but also ignores them, so onClick fires only when active is true and isExpanded
        // is false.
        Surface(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .alpha(if (active) 1f else 0.4f),
            shape = TicketShape(notched),
            color = getThemeColors().cardBackground,
            onClick = onClick,
            enabled = active && !isExpanded,
            interactionSource = remember(showRipple, active) {
                // remember is keyed on showRipple and active, so the source is rebuilt only when
                // one of them changes; MutableInteractionSource is used only when both are true.
                if (showRipple && active) {
                    MutableInteractionSource()
                } else {
                    NoOpInteractionSource()
                }
            }
        ) {
            // Names over 30 characters count as long: at 31 the row aligns to the top, the name
            // may wrap to a second line and the icons get 8dp top padding; at 30 or fewer the name
            // stays on one line, cut with an ellipsis, with icons centered.
            val isLongText = nameText.length > 30
            // Emitted before the Column, so the stripe sits beneath the ticket text.
            if (!active) {
                PastTicketStripe()
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(16.dp))

                val rowAlignment = if (isLongText) {
                    Alignment.Top
                } else {
                    Alignment.CenterVertically
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = rowAlignment
                ) {
                    Spacer(modifier = Modifier.width(16.dp))
                    Icon(
                        painter = painterResource(IconResources.ticket),
                        contentDescription = null,
                        modifier = if (isLongText) {
                            Modifier
                                .padding(top = 8.dp)
                                .size(20.dp)
                        } else {
                            Modifier
                                .size(20.dp)
                        }
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // weight(1f) gives the name only the width left after the icons and spacers,
                    // so the trailing icon and the 24dp end spacer stay on the card.
                    Text(
                        text = nameText,
                        modifier = Modifier.weight(1f),
                        color = getThemeColors().primaryText,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = isLongText,
                        maxLines = 2,
                        style = MaterialTheme.typography.h6
                    )
                    if (iconRes != null) {
                        Icon(
                            painter = painterResource(iconRes),
                            tint = getThemeColors().iconTint,
                            contentDescription = null,
                            modifier = if (isLongText) {
                                Modifier
                                    .padding(top = 8.dp)
                                    .size(20.dp)
                            } else {
                                Modifier
                                    .size(20.dp)
                            }
                        )
                    }
                    Spacer(modifier = Modifier.width(24.dp))
                }

                // Indents every lower line by 56dp at the start and 24dp at the end, matching the
                // name row's 24dp end spacer.
                Column(
                    modifier = Modifier.padding(start = 56.dp, end = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both 8dp spacers stay when subtitleText is null, leaving a 16dp gap under
                    // the name.
                    Spacer(modifier = Modifier.height(8.dp))
                    if (subtitleText != null) {
                        Text(
                            text = subtitleText,
                            color = getThemeColors().primaryText,
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // Blank descriptions are skipped; the 4dp gap before the detail appears only
                    // when both a description and a non-blank detail are shown.
                    if (descriptionText.isNotBlank()) {
                        Text(
                            text = descriptionText,
                            color = getThemeColors().secondaryText,
                            style = MaterialTheme.typography.body2
                        )
                    }
                    if (detailText != null && detailText.isNotBlank()) {
                        if (descriptionText.isNotBlank()) {
                            Spacer(modifier = Modifier.height(4.dp))
                        }
                        Text(
                            text = detailText,
                            color = getThemeColors().secondaryText,
                            style = MaterialTheme.typography.body2
                        )
                    }
                    // This gap is added only when the row below has content; otherwise the row is
                    // still emitted, but empty.
                    if (showActions || price != null) {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        if (showActions) {
                            ActionButton(
                                text = stringResource(StringRes.primaryActionLabel),
                                textColor = getThemeColors().primaryActionText,
                                shadowColor = getThemeColors().primaryActionShadow,
                                onClick = onPrimaryClick
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            ActionButton(
                                text = stringResource(StringRes.secondaryActionLabel),
                                onClick = onSecondaryClick
                            )
                        }
                        // fillMaxWidth inside the Row takes the width the buttons leave, so with
                        // TextAlign.End the price sits at the right edge with or without buttons.
                        if (price != null) {
                            Text(
                                text = UiTextResolver.resolve(price),
                                color = getThemeColors().primaryText,
                                textAlign = TextAlign.End,
                                fontSize = 20.sp,
                                style = MaterialTheme.typography.subtitle1,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.CenterVertically)
                            )
                        }
                    }
                    // Bottom padding is 8dp under the buttons and 16dp otherwise, including when
                    // only a price is shown.
                    Spacer(modifier = Modifier.height(if (showActions) 8.dp else 16.dp))
                }
            }

            // Drawn last, so it lies above the card content; it shows only while isExpanded, the
            // same state that disables the card's onClick.
            AnimatedVisibility(
                visible = isExpanded,
                content = TicketOverlay.animatedLambda
            )

        }
    }
}

// Diagonal stripe drawn over tickets that are no longer active
@Composable
private fun PastTicketStripe() {
    // fillMaxSize takes the card's intrinsic height set above.
    Canvas(modifier = Modifier.fillMaxSize(), onDraw = TicketStripeDrawer)
}
