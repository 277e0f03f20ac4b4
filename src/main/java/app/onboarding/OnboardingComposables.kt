/*
 * Holds shared composable lambdas: an empty content block and a one-step preview entry.
 */
package app.onboarding

import androidx.compose.runtime.Composable

internal object OnboardingComposables {
    val emptyContentLambda: @Composable () -> Unit = {}
    val stepsPreviewLambda: @Composable () -> Unit = { StepEntry(1, R.string.app_onboarding_step1) }
}
