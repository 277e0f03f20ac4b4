/*
 * Renders the onboarding screen as one vertical column: a centered logo, a title, three numbered
 * steps and a continue button pinned to the bottom. OnboardingContent passes the caller's
 * onClickContinue straight to the button, so what happens on continue is decided by the caller.
 * Each step is drawn by Step, which overlays its number on a small accent-colored circle.
 * StepEntry exposes Step so other code in the module can show a single step.
 */
package app.onboarding

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dropdown.ActionButton
import app.theme.AppTheme

@Composable
fun OnboardingContent(onClickContinue: () -> Unit) {
    // System bar padding comes first, so the 40dp top, 16dp bottom and 16dp side padding are
    // measured inside the insets rather than overlapping the status and navigation bars.
    Column(
        modifier = Modifier
            .systemBarsPadding()
            .padding(top = 40.dp, bottom = 16.dp)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Image(
            painter = painterResource(id = getLogoResId(LocalContext.current)),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        Spacer(Modifier.height(32.dp))
        Text(
            text = stringResource(id = R.string.app_onboarding_title),
            style = MaterialTheme.typography.h4,
        )
        Spacer(Modifier.height(32.dp))
        Step(number = 1, titleRes = R.string.app_onboarding_step1)
        Step(number = 2, titleRes = R.string.app_onboarding_step2)
        Step(number = 3, titleRes = R.string.app_onboarding_step3)
        // The weighted spacer takes all leftover height in the column, pushing the continue button
        // to the bottom; without it the button would sit directly under step three.
        Spacer(Modifier.weight(1f))
        ActionButton(
            text = stringResource(id = R.string.common_continue),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onClick = onClickContinue,
        )
    }
}

// The logo drawable is looked up by name at runtime.
private fun getLogoResId(context: Context): Int =
    context.resources.getIdentifier("onboarding_logo", "drawable", context.packageName)

@Composable
private fun Step(
    number: Int,
    @StringRes titleRes: Int,
) {
    // A 56dp minimum height keeps the step rows evenly spaced even when a title is a single short
    // line.
    Row(
        modifier =
            Modifier
                .defaultMinSize(minHeight = 56.dp)
                .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // A Surface with empty content draws only the filled 22dp circle; the Box centers the
            // number Text on top of it because the Text is drawn after the Surface.
            Surface(
                modifier = Modifier.size(22.dp),
                shape = CircleShape,
                color = AppTheme.getThemeColors().accent,
                content = OnboardingComposables.emptyContentLambda,
            )
            Text(
                text = number.toString(),
                color = AppTheme.getThemeColors().onAccent,
            )
        }
        Spacer(Modifier.width(32.dp))
        Text(
            text = stringResource(id = titleRes),
        )
    }
}

// Makes the private Step available outside this file.
@Composable
internal fun StepEntry(
    number: Int,
    @StringRes titleRes: Int,
) {
    Step(number, titleRes)
}
