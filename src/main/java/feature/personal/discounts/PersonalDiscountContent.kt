/*
 * Renders the personal-discounts screen from a view state, switching between loading, empty and
 * list layouts, and reports user taps to the caller as PersonalDiscountAction values.
 * PersonalDiscountContent picks the layout and, separately, turns an error flow into snackbars.
 * PersonalDiscounts draws a title, a scrolling list of cards with the selected one highlighted,
 * and a bottom box with confirm, back and system-settings controls. No state is kept here:
 * selection, texts and enabled flags all come from the view state, and taps only send intents back
 * through onClick, some after logging an analytics event.
 */
package feature.personal.discounts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import analytics.AnalyticsTracker
import app.analytics.BackEvents
import app.analytics.ConfirmEvents
import app.analytics.PreferenceEvents
import app.dropdown.DetailedInteractiveBox
import app.flow.ErrorFlow
import app.flow.transformCollect
import app.scaffold.shadow
import app.strings.CommonStrings
import app.text.UiText
import app.text.UiTextResolver
import app.theme.getThemeColors
import icons.IconResources
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import kotlinx.collections.immutable.ImmutableList as HopList
import kotlinx.collections.immutable.toImmutableList
import listcard.ListItemMultiLineCard

@Composable
private fun Empty() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = stringResource(MessageIds.personalDiscountsEmpty), style = MaterialTheme.typography.subtitle2)
    }
}

@Composable
private fun Loading() {
}

@Composable
fun PersonalDiscountContent(
    state: PersonalDiscountsViewState,
    snackbarHostState: SnackbarHostState,
    errors: ErrorFlow,
    onClick: (PersonalDiscountAction) -> Unit
) {
    when (state) {
        is PersonalDiscountsViewState.Loading -> Loading()
        is PersonalDiscountsViewState.Content -> {
            // An empty list shows the centred message instead, so neither the list nor the bottom
            // action box appears when there are no items.
            if (state.items.isEmpty()) {
                Empty()
            } else {
                // The items are converted to an immutable list so Compose can treat the parameter
                // as stable and skip recomposing when it is unchanged.
                PersonalDiscounts(
                    discounts = state.items.toImmutableList(),
                    selectedDiscount = state.selectedDiscount,
                    summaryText = state.summaryText,
                    count = state.count,
                    detailText = state.detailText,
                    isEnabled = state.isEnabled,
                    onClick = onClick,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }

    // Keyed on Unit, the effect starts once when this composable enters composition. It is not
    // restarted if errors or snackbarHostState change, it keeps the context read at that moment,
    // and it is cancelled when the composable leaves.
    val context = LocalContext.current
    // Each emitted error is shown as an indefinite snackbar
    LaunchedEffect(Unit) {
        errors.transformCollect { error ->
            val message = error.asString(context)
            val label = context.getString(CommonStrings.snackbarActionLabel)
            // showSnackbar suspends until the snackbar is dismissed or its action is pressed. With
            // an indefinite duration, this lambda does not return until the user reacts.
            snackbarHostState.showSnackbar(
                message = message,
                actionLabel = label,
                duration = SnackbarDuration.Indefinite
            )
        }
    }
}

@Composable
private fun PersonalDiscounts(
    discounts: HopList<PersonalDiscountItem>,
    selectedDiscount: PersonalDiscountItem?,
    summaryText: UiText,
    count: Int,
    detailText: UiText,
    isEnabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: (PersonalDiscountAction) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(MessageIds.personalDiscountsTitle),
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.subtitle2
        )

        // Weight 1 gives the list all the height left over after the title and the bottom box,
        // which keeps the box pinned at the bottom while the list scrolls.
        LazyColumn(modifier = Modifier.weight(1f)) {
            // A card is selected when its itemId equals the selected item's itemId. A null
            // selection highlights no card.
            items(discounts) { item ->
                val selected = selectedDiscount?.itemId == item.itemId
                // Only the selected card gets a content description; the others keep their own.
                val description = if (selected) {
                    // The single format argument is the title, a space and the resolved subtitle,
                    // so a title "Gold" with subtitle "10% off" fills the placeholder with "Gold
                    // 10% off".
                    stringResource(
                        id = MessageIds.selectedDiscountDescription,
                        *arrayOf("${item.title} ${UiTextResolver.resolve(item.subtitle)}")
                    )
                } else {
                    null
                }
                ListItemMultiLineCard(
                    title = item.title,
                    highlighted = selected,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
                        .then(if (description != null) Modifier.semantics { contentDescription = description } else Modifier),
                    secondaryText = UiTextResolver.resolve(item.costText),
                    subtitle = UiTextResolver.resolve(item.subtitle),
                ) {
                    // The analytics event is recorded before the toggle action, carrying the
                    // tapped item, is passed to the caller.
                    AnalyticsTracker.track(PreferenceEvents)
                    onClick(PersonalDiscountAction.PreferenceToggled(item))
                }
            }
        }

        // With no selection, the top text resolves from UiText.EMPTY and the confirm button is
        // disabled, because a null selectDateEnabled is not equal to true. The back button's
        // enabled state comes from isEnabled alone, and each button logs its own analytics event
        // before forwarding its action.
        DetailedInteractiveBox(
            topText = UiTextResolver.resolve(selectedDiscount?.costText ?: UiText.EMPTY),
            subText = UiTextResolver.resolve(detailText),
            subtitleEnabled = true,
            onSubtitleClick = { onClick(PersonalDiscountAction.OpenSystemSettingsClicked) },
            fabText = UiTextResolver.resolve(summaryText),
            fabEnabled = selectedDiscount?.selectDateEnabled == true,
            onFabClick = {
                AnalyticsTracker.track(ConfirmEvents)
                onClick(PersonalDiscountAction.SubmitClicked)
            },
            iconRes = IconResources.calendar,
            buttonText = stringResource(count),
            buttonEnabled = isEnabled,
            onButtonClick = {
                AnalyticsTracker.track(BackEvents)
                onClick(PersonalDiscountAction.BackClicked)
            },
            modifier = Modifier.shadow(
                getThemeColors().shadowColor,
                0.dp,
                4.dp,
                8.dp
            )
        )
    }
}
