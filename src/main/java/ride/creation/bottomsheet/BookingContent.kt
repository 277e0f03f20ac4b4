/*
 * Renders the bottom sheet that shows a booking in Compose: BookingContent stacks a header picked
 * from the sheet's uiState, the itinerary hops when there are any, and a bottom section picked
 * from its config. The bottom section has three outcomes: nothing when rideBooking is null, a
 * book-ride block when it is true, and a public-transport block when it is false. The
 * public-transport block opens publicTransportUrl in another app, or only shows a hint when there
 * is no URL. All callbacks come from the config, so this code holds no state beyond remembered
 * values.
 */
package ride.creation.bottomsheet

import app.ride.options.RideOptions
import ridecreation.StringIds
import icons.IconResources
import app.text.UiTextResolver
import kotlinx.collections.immutable.toImmutableList
import app.strings.CommonStrings
import app.theme.AppTheme
import app.dropdown.ActionButton
import ui.progressbutton.ProgressButton
import app.itinerary.Itinerary
import payment.event.BookingSheetConfig
import payment.event.BookingSheetContent
import payment.event.BookingUiState

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Shows a tappable title and subtitle above the book button; enabled controls both the tap and the
 * chevron, and options sets the button's timing.
 */
@Composable
private fun bookRideBottom(
    title: String,
    enabled: Boolean,
    subtitle: String,
    options: RideOptions,
    onClick: () -> Unit,
    onBookRide: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the title and subtitle are inside this clickable area, so onClick never fires from
        // the button below; while disabled, taps are ignored.
        Column(
            modifier = Modifier.clickable(
                enabled = enabled,
                onClick = onClick
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    color = AppTheme.getThemeColors().primaryText,
                    style = MaterialTheme.typography.subtitle2
                )

                // The chevron appears only when the area can be tapped, so a disabled row shows no
                // sign that it can be tapped.
                if (enabled) {
                    Spacer(Modifier.width(4.dp))
                    Icon(
                        painter = painterResource(IconResources.chevronRight),
                        contentDescription = null,
                        tint = AppTheme.getThemeColors().primaryText
                    )
                }
            }

            Text(
                text = subtitle,
                color = AppTheme.getThemeColors().secondaryText,
                style = MaterialTheme.typography.body2
            )
        }

        Spacer(Modifier.height(16.dp))

        val accent = AppTheme.getThemeColors().accent
        // remember has no key, so the 0.6 alpha copy of accent is made on first composition and
        // reused on later recompositions; accent's own alpha is replaced, not scaled.
        val actionColor = remember {
            accent
                .run { Color(red, green, blue, alpha = 0.6f) }
        }
        // Recomputed only when options changes; EmptyRideOptions gives 100 days for every slot,
        // while Timed reads first, second and third as seconds, so a third of 90 gives maxDur of 1
        // minute 30 seconds.
        val (minDur, dur, maxDur) = remember(options) {
            when (options) {
                RideOptions.EmptyRideOptions -> Triple(
                    100.toDuration(DurationUnit.DAYS),
                    100.toDuration(DurationUnit.DAYS),
                    100.toDuration(DurationUnit.DAYS)
                )
                is RideOptions.Timed -> Triple(
                    options.first.toDuration(DurationUnit.SECONDS),
                    options.second.toDuration(DurationUnit.SECONDS),
                    options.third.toDuration(DurationUnit.SECONDS)
                )
            }
        }
        // maxDur, from the third slot, goes to progressDuration and dur, from the second, to
        // animationDuration; tapping the button calls onBookRide.
        ProgressButton(Modifier, color = actionColor, progressDuration = maxDur, animationDuration = dur, onClick = onBookRide) {
            Text(stringResource(StringIds.bookRideButton))
        }
    }
}

@Composable
fun BookingContent(model: BookingSheetContent) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = AppTheme.getThemeColors().surface)
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp, top = 0.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Both spacers stay even when the header or itinerary is empty, so an empty sheet still
        // keeps 32dp of space above the bottom section.
        header(model.uiState)

        Spacer(Modifier.height(16.dp))

        // An empty hop list skips the itinerary; the items are converted to an immutable list on
        // each composition.
        if (model.items.isNotEmpty()) {
            Itinerary(hops = model.items.toImmutableList())
        }

        Spacer(Modifier.height(16.dp))
        bottom(config = model.config)
    }
}

@Composable
private fun bottom(config: BookingSheetConfig) {
    // A null rideBooking ends the composable early, so no bottom section is drawn at all.
    val isRideBooking = config.rideBooking ?: return
    if (isRideBooking) {
        // enabled is the inverse of isLoading, so the title area cannot be tapped while loading;
        // the button's onBookRide is wired to onSheetOpened, and the title tap to
        // onLearnMoreClicked.
        bookRideBottom(
            title = UiTextResolver.resolve(config.rideTypeText),
            enabled = !config.isLoading,
            subtitle = UiTextResolver.resolve(config.previousRideTypeText),
            options = config.rideOptions,
            onClick = config.onLearnMoreClicked,
            onBookRide = config.onSheetOpened,
        )
    } else {
        if (config.publicTransportUrl != null) {
            // The context is read here during composition because CompositionLocals cannot be read
            // inside the click lambda, which runs later.
            val context = LocalContext.current

            publicTransportBottom(onClick = {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // The URL string is parsed as given, and ACTION_VIEW lets the system choose
                    // any app that handles that URI.
                    data = Uri.parse(config.publicTransportUrl)
                }
                try {
                    // No options bundle is passed; a missing handler throws
                    // ActivityNotFoundException, which is turned into a short toast instead of a
                    // crash.
                    ContextCompat.startActivity(context, intent, null)
                } catch (e: ActivityNotFoundException) {
                    // User doesn't have a browser or any other app that could open the link
                    Toast.makeText(
                        context,
                        context.getString(CommonStrings.noActivityFound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        } else {
            // Without a URL there is nothing to open, so only a centered hint text is shown and
            // there is no button.
            usePublicTransportAppBottom()
        }
    }
}

@Composable
private fun header(state: BookingUiState) {
    // Only Ride and RideSeries draw a header; Idle and any other state leave this area empty.
    when (state) {
        is BookingUiState.Idle -> Unit
        is BookingUiState.Ride -> rideHeader(ride = state)
        is BookingUiState.RideSeries -> rideSeriesHeader(series = state)
        else -> Unit
    }
}

@Composable
private fun publicTransportBottom(onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(StringIds.publicTransportTitle),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = AppTheme.getThemeColors().secondaryText,
            style = MaterialTheme.typography.body2
        )

        Spacer(Modifier.height(16.dp))
        // The button does not launch anything itself; it forwards taps to the intent-launching
        // lambda that bottom() builds.
        ActionButton(
            text = stringResource(CommonStrings.openPublicTransportApp),
            onClick = onClick
        )
    }
}

@Composable
private fun rideHeader(ride: BookingUiState.Ride) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Title and subtitle share one top-aligned row with a 12dp gap, and details go on their
        // own line beneath them.
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = UiTextResolver.resolve(ride.title),
                style = MaterialTheme.typography.h6,
            )
            Spacer(Modifier.width(12.dp))

            Text(
                text = UiTextResolver.resolve(ride.subtitle),
                color = AppTheme.getThemeColors().secondaryText,
                style = MaterialTheme.typography.h6
            )
        }
        Spacer(Modifier.height(2.dp))
        Text(
            text = UiTextResolver.resolve(ride.details),
            style = MaterialTheme.typography.body2,
            lineHeight = 4.sp
        )
    }
}

@Composable
private fun rideSeriesHeader(series: BookingUiState.RideSeries) {
    Column(horizontalAlignment = Alignment.Start) {
        Text(
            text = UiTextResolver.resolve(series.title),
            style = MaterialTheme.typography.h6,
        )

        Spacer(Modifier.height(2.dp))

        Text(
            text = UiTextResolver.resolve(series.details),
            style = MaterialTheme.typography.body2,
            lineHeight = 4.sp
        )

        Spacer(Modifier.height(8.dp))

        // Builds a line in which only the weekdays are bold, after a label and a space in normal
        // weight.
        val text = buildAnnotatedString {
            append(stringResource(StringIds.rideSeriesLabel))
            append(" ")
            // The style is never popped, so bold applies to everything appended after this point;
            // only series.weekdays follows, and the label and the space stay in normal weight.
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(series.weekdays)
        }

        Text(text = text)
    }
}

@Composable
private fun usePublicTransportAppBottom() {
    // Fills the width and centers the text, so it lines up with the centered blocks that the other
    // bottom variants show.
    Text(
        text = stringResource(StringIds.usePublicTransportHint),
        modifier = Modifier.fillMaxWidth(),
        color = AppTheme.getThemeColors().secondaryText,
        style = MaterialTheme.typography.body2,
        textAlign = TextAlign.Center
    )
}
