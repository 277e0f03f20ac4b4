/*
 * Draws a ticket-purchase screen from a CalriVikState and sends every user input out as a
 * CalriVikAction through one callback. In the ready state the items appear as a lazy list.
 * Selecting an item collapses the other rows and shows a panel under it with purchase options,
 * redemption options and a payment-and-buy area. Each option control is routed by its concrete
 * TicketOption type. Independently of the state, errors from an ErrorFlow are turned into text and
 * shown as snackbars that stay until dismissed.
 */
package calrivik

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.flow.transformCollect
import app.ui.TicketListItem
import app.dropdown.ActionButton
import app.text.UiText
import app.text.resolve
import app.strings.CommonStrings
import icons.IconResources
import app.flow.ErrorFlow
import calrivik.CalriVikState.*
import calrivik.CalriVikAction.*

@Composable
fun CalriVikContent(
    state: CalriVikState,
    snackbarHostState: SnackbarHostState,
    onClick: (CalriVikAction) -> Unit,
    errors: ErrorFlow
) {
    // The column always fills the screen with the theme background, so the loading state shows an
    // empty background.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(color = AppTheme.getThemeColors().background)) {
        when (state) {
            is CalriVikReadyState -> CalriVikReadyContent(state, onClick)
            is CalriVikLoadingState -> {}
        }
    }

    // The Context is read here during composition because the effect's coroutine cannot read
    // composition locals, and getString needs a Context.
    val context = LocalContext.current
    // Keyed on Unit, the effect starts once when this content enters composition and is not
    // restarted on recomposition, so it keeps the errors flow and snackbar host it captured at
    // first launch.
    LaunchedEffect(Unit) {
        errors.transformCollect { error ->
            val errorString = error.resolve(context)
            // The localized dismiss text becomes the snackbar's action label.
            val dismissString = context.getString(CommonStrings.dismiss)

            // With an indefinite duration the snackbar stays until the user acts on it or it is
            // dismissed some other way.
            snackbarHostState.showSnackbar(
                errorString, dismissString, SnackbarDuration.Indefinite
            )
        }
    }
}

/**
 * The opt-in is needed for Modifier.animateItemPlacement used on each row.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ColumnScope.CalriVikReadyContent(state: CalriVikReadyState, onAction: (CalriVikAction) -> Unit) {
    // This is the base spacing unit; the detail panel uses 1.5 times it, i.e. 24dp, above and
    // below its header.
    val itemsPadding = 16.dp

    // This is true for any non-null selected id, even one matching no item; in that case every row
    // hides and the detail panel renders nothing.
    val expandedItem = null != state.selectedItemId
    val paddingValues = PaddingValues(horizontal = 16.dp, vertical = 16.dp)
    // Spacing drops to zero while expanded because spacedBy still inserts the gap around collapsed
    // rows; with five items and one selected, four hidden rows would otherwise leave several 16dp
    // gaps.
    val itemSpacing = if(!expandedItem) { 16.dp } else { 0.dp }



    LazyColumn(contentPadding = paddingValues, verticalArrangement = Arrangement.spacedBy(itemSpacing)) {
        // With a null key, rows are identified by position rather than by item id.
        items(state.items, key=null) {
            // A row is visible when nothing is selected or when it is the selected one, so the
            // other rows animate out.
            AnimatedVisibility(!expandedItem || state.selectedItemId == it.id) {
                // Tapping a row only emits ItemSelectedAction with its id; whatever changes
                // selectedItemId is up to the action's receiver.
                TicketListItem(
                    it.title,
                    it.subtitle,
                    detailText = null,
                    price = it.price,
                    modifier = Modifier.animateItemPlacement(),
                ) {
                    onAction(ItemSelectedAction(it.id))
                }
            }
        }

        // The panel is a separate trailing list item after all rows, so it appears directly below
        // the selected row once the others collapse.
        item {
            AnimatedVisibility(visible = expandedItem) {
                // The selected item is looked up again on each composition; a missing id yields
                // null and an empty panel.
                val item = state.items.firstOrNull { item -> item.id == state.selectedItemId}

                if(null != item) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = itemsPadding * 1.5f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = stringResource(StringIds.sectionHeader).uppercase(),
                            style = MaterialTheme.typography.caption,
                        )

                        Spacer(modifier = Modifier.height(itemsPadding * 1.5f))

                        // Every purchase option gets callbacks that capture that option, so each
                        // action carries its id and the PURCHASE kind.
                        for (option in item.purchaseOptions) {
                            // The constraint action carries the option's label and instant as
                            // computed by TicketOptionHelper, along with the new constraint.
                            TicketingOption(option, onValueChanged = { value ->
                                onAction(
                                    OptionValueChangedAction(
                                        option.id,
                                        value,
                                        TicketOption.TicketOptionKind.PURCHASE
                                    )
                                )
                            }, onConstraintChanged = { constraint ->
                                onAction(
                                    OptionConstraintChangedAction(
                                        option.id,
                                        TicketOptionHelper.label(option),
                                        TicketOptionHelper.instant(option),
                                        constraint,
                                        TicketOption.TicketOptionKind.PURCHASE
                                    )
                                )
                            }, onSelected = {
                                onAction(
                                    OptionPurchaseAction(
                                        option.id,
                                        TicketOptionHelper.amount(option),
                                        TicketOptionHelper.time(option),
                                        TicketOption.TicketOptionKind.PURCHASE
                                    )
                                )
                            })

                            // A spacer follows every option, including the last one, so the buy
                            // area always starts 16dp below the final option.
                            Spacer(modifier = Modifier.height(itemsPadding))

                        }

                        // The loop mirrors the purchase loop but tags REDEMPTION; selecting here
                        // also emits OptionPurchaseAction, which differs only by its kind.
                        for (option in item.redemptionOptions) {
                            TicketingOption(option, onValueChanged = { value ->
                                onAction(
                                    OptionValueChangedAction(
                                        option.id,
                                        value,
                                        TicketOption.TicketOptionKind.REDEMPTION
                                    )
                                )
                            }, onConstraintChanged = { constraint ->
                                onAction(
                                    OptionConstraintChangedAction(
                                        option.id,
                                        TicketOptionHelper.label(option),
                                        TicketOptionHelper.instant(option),
                                        constraint,
                                        TicketOption.TicketOptionKind.REDEMPTION
                                    )
                                )
                            }, onSelected = {
                                onAction(
                                    OptionPurchaseAction(
                                        option.id,
                                        TicketOptionHelper.amount(option),
                                        TicketOptionHelper.time(option),
                                        TicketOption.TicketOptionKind.REDEMPTION
                                    )
                                )
                            })

                            Spacer(modifier = Modifier.height(itemsPadding))

                        }

                        // item.price fills the paymentMethodLabel slot, so a null price hides the
                        // payment-method row. Buy is enabled by
                        // item.isPurchasable(state.selection).
                        PaymentMethodAndBuy(
                            item.title,
                            item.price,
                            state.paymentMethod,
                            item.isPurchasable(state.selection),
                            onBuyClick = {
                                onAction(OptionExpandedAction(item.id))
                            },
                            onPaymentMethodClick = {
                                onAction(OptionDetailsAction(state.details))
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Routes each option to its renderer by concrete type. Value types report changes through
 * onValueChanged. DateOption ignores the callback's payload and reports its own current
 * constraint. DateTimeOption always reports NONE and is the only type wired to onSelected.
 */
@Composable
private fun TicketingOption(option: TicketOption, onValueChanged: (Any) -> Unit, onConstraintChanged: (TicketOption.DateOption.TicketOptionConstraint) -> Unit, onSelected: () -> Unit) {
    when(option) {
        is TicketOption.BooleanOption -> booleanOption(option, onValueChanged)
        is TicketOption.DropdownOption -> dropdownOption(option, onValueChanged)
        is TicketOption.IntegerOption -> integerOption(option, onValueChanged)
        is TicketOption.NumberOption -> numberOption(option, onValueChanged)
        is TicketOption.StringOption -> stringOption(option, onValueChanged)
        is TicketOption.DateOption -> dateOption(option) { onConstraintChanged(option.constraint) }
        is TicketOption.DateTimeOption -> dateTimeOption(option, { onConstraintChanged(TicketOption.DateOption.TicketOptionConstraint.NONE)}, onSelected)
    }
}

/**
 * Lays out an optional payment-method row, the item title and the buy button as one centered
 * column.
 */
@Composable
private fun PaymentMethodAndBuy(
    title: String,
    paymentMethodLabel: UiText?,
    paymentMethod: PaymentMethod,
    buyEnabled: Boolean,
    onBuyClick: () -> Unit,
    onPaymentMethodClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer column uses a fresh Modifier; the caller's modifier is applied only to the
    // payment-method row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The payment-method row is drawn only when a label is supplied.
        if(null != paymentMethodLabel) {
            // An unavailable payment method still shows its label, but the row is not clickable.
            val clickModifier = when(paymentMethod) {
                is PaymentMethod.PaymentMethodUnavailable -> modifier
                else -> modifier.clickable(onClick = onPaymentMethodClick)
            }
            Row(modifier = clickModifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The shown text comes from the payment method combined with the supplied label,
                // and it is clipped to one line.
                Text(
                    text = paymentMethod.labelFor(paymentMethodLabel).resolve(),
                    style = MaterialTheme.typography.subtitle2,
                    color = AppTheme.getThemeColors().textPrimary,
                    maxLines = 1
                )
                // Only card payment methods get the trailing credit-card icon.
                if(paymentMethod is PaymentMethod.PaymentMethodCard) {
                    Spacer(modifier = Modifier.width(4.dp))

                    Icon(
                        painter = painterResource(id = IconResources.creditCard),
                        contentDescription = null,
                        tint = AppTheme.getThemeColors().textPrimary
                    )
                }
            }
        }
        // The title is centered and limited to one line, so long titles are cut off rather than
        // wrapped.
        Text(
            text = title,
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center,
            maxLines = 1
        )

        Spacer(modifier = Modifier.height(16.dp))

        // While buyEnabled is false the button is disabled; a click only forwards to onBuyClick.
        ActionButton(
            text = stringResource(id = StringIds.buy),
            enabled = buyEnabled,
        ) { onBuyClick() }
    }
}
