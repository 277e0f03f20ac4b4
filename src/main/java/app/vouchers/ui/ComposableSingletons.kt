/*
 * Holds composable lambdas as object fields, so each is built once and the same instance is handed
 * out on every call. The icon lambda reads its painter, description and tint when it is composed.
 * The other lambda renders the ticket content with an empty state, an empty error flow and
 * callbacks that do nothing.
 */
package app.vouchers.ui

import androidx.compose.material.Icon
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import flows.FlowUtils
import tickets.BookingSeriesDetailViewModelFactory
import tickets.SpacingTokens
import tickets.StringRes

object ComposableSingletons {
    /**
     * The tint comes from the current theme colors, so it follows theme changes when composed.
     */
    private val iconComposable: @Composable () -> Unit = {
        Icon(
            painter = painterResource(SpacingTokens.iconRes),
            contentDescription = stringResource(StringRes.contentDescriptionRes),
            tint = AppTheme.getThemeColors().iconTint,
        )
    }

    private val snackbarComposable: @Composable () -> Unit = {
        UserTicketsContent(
            state = BookingSeriesDetailViewModelFactory.Empty,
            snackbarHostState = rememberScaffoldState().snackbarHostState,
            errors = FlowUtils.emptyErrorFlow(),
            onClick = { },
            onEvent = { },
        )
    }

    fun getIconComposable() = iconComposable

}
