/*
 * Keeps two composable lambdas as object properties so the same instances are reused.
 * animatedLambda draws a translucent ticket-shaped surface without notches, meant for animated
 * visibility content. It fills that surface with listItemLambda, a row with a title and message
 * column beside an icon.
 */
package app.ui

import app.res.ImageRes
import app.res.StringRes
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * This object provides singleton instances of composable functions
 */
internal object TicketOverlay {

    /**
     * Alpha 0.8 lets the content beneath show through. notched = false gives TicketShape zero
     * notch size and spacing, so only the rounded corners remain. listItemLambda is read when this
     * lambda runs, after the object is initialised, so declaring it further down works.
     */
    val animatedLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .alpha(alpha = 0.8f),
            shape = TicketShape(notched = false),
            color = AppTheme.getThemeColors().overlayBackground,
            content = listItemLambda,
        )
    }

    val listItemLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f gives the text column all the width left after the spacer and icon, so
            // long text wraps instead of pushing the icon out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = StringRes.overlayTitle),
                    color = AppTheme.getThemeColors().primaryText,
                    style = MaterialTheme.typography.h6,
                )

                Text(
                    text = stringResource(id = StringRes.overlayMessage),
                    color = AppTheme.getThemeColors().primaryText,
                    style = MaterialTheme.typography.body2,
                )
            }

            Spacer(modifier = Modifier.width(18.dp))

            Box(
                modifier = Modifier.padding(10.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // A null contentDescription treats the icon as decorative, so accessibility
                // services skip it.
                Image(
                    painter = painterResource(id = ImageRes.overlayIcon),
                    contentDescription = null,
                )
            }
        }
    }

}
