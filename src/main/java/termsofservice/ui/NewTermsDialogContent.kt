/*
 * Lays out the updated-terms notice as static heading text, a block of three document links that
 * follows the current NewTermsState, an accept button and an error listener. Every user action
 * leaves through the single onClick callback as a NewTermsEvent. Each link click records its
 * analytics event before it forwards the document. Errors from the flow are shown as toasts by
 * TermsEffectCollector for as long as this content stays in composition.
 */
package termsofservice.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.CancellationRulesClicked
import app.analytics.PrivacyPolicyClicked
import app.analytics.TermsOfServiceClicked
import app.dropdown.ActionButton
import app.dropdown.Link
import app.text.UiText
import app.theme.AppTheme
import analytics.track as trackEvent
import com.dormeria.lib.compose.modifiers.loadingShimmer
import kotlinx.coroutines.flow.Flow
import termsofservice.R

/**
 * Shows the updated-terms notice. Each link forwards its document from the loaded state, and the
 * button sends AcceptClicked in every state.
 */
@Composable
public fun NewTermsDialogContent(
    state: NewTermsState,
    errors: Flow<UiText>,
    onClick: (NewTermsEvent) -> Unit
) {
    Column(
        modifier = Modifier.padding(
            horizontal = 24.dp,
            vertical = 16.dp
        ),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(R.string.terms_we_updated),
            style = MaterialTheme.typography.subtitle2
        )

        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.terms_what_it_means),
            style = MaterialTheme.typography.body1
        )

        Spacer(modifier = Modifier.height(24.dp))
        // Inside this block the code reads currentState rather than the outer state. During a
        // fade, each of the two overlapping frames then shows the links for its own state.
        Crossfade(targetState = state) { currentState ->
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                Link(
                    text = stringResource(R.string.terms_open_terms_of_service),
                    onClick = if (currentState is NewTermsState.Loaded) {
                        {
                            trackEvent(TermsOfServiceClicked)
                            // Inside the lambda, currentState is smart-cast to Loaded, which is
                            // what allows this line to read the document field.
                            onClick(NewTermsEvent.DocumentClicked(currentState.termsOfService))
                        }
                    } else {
                        null
                    },
                    modifier = Modifier.loadingShimmer(AppTheme.getThemeColors().shimmerColor) {
                        currentState is NewTermsState.Loading
                    }
                )

                Spacer(modifier = Modifier.height(16.dp))
                Link(
                    text = stringResource(R.string.terms_open_privacypolicy),
                    onClick = if (currentState is NewTermsState.Loaded) {
                        {
                            trackEvent(PrivacyPolicyClicked)
                            onClick(NewTermsEvent.DocumentClicked(currentState.privacyPolicy))
                        }
                    } else {
                        null
                    },
                    modifier = Modifier.loadingShimmer(AppTheme.getThemeColors().shimmerColor) {
                        currentState is NewTermsState.Loading
                    }
                )
                Spacer(modifier = Modifier.height(16.dp))

                Link(
                    text = stringResource(R.string.terms_open_cancellation_rules),
                    onClick = if (currentState is NewTermsState.Loaded) {
                        {
                            trackEvent(CancellationRulesClicked)
                            onClick(NewTermsEvent.DocumentClicked(currentState.cancellationRules))
                        }
                    } else {
                        null
                    },
                    modifier = Modifier.loadingShimmer(AppTheme.getThemeColors().shimmerColor) {
                        currentState is NewTermsState.Loading
                    }
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            // The button's handler does not depend on the state, so the terms can be accepted
            // while the documents are still loading.
            ActionButton(
                text = stringResource(id = R.string.terms_i_understand),
                onClick = {
                    onClick(NewTermsEvent.AcceptClicked)
                }
            )
        }

        // The context is read here during composition, because a CompositionLocal cannot be read
        // inside the effect's coroutine.
        val context = LocalContext.current
        // The Unit key starts collection once, when this content enters composition, and cancels
        // it when the content leaves. Recompositions do not restart it, so a different errors Flow
        // passed later is not collected.
        LaunchedEffect(Unit) {
            errors.collect(TermsEffectCollector(context))
        }
    }
}
