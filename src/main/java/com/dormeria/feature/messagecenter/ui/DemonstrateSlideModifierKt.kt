package com.dormeria.feature.messagecenter.ui

import androidx.compose.ui.Modifier

/**
 * Modifier that demonstrates the message centers ability to swipe messages
 * @param enabled - if the demonstration animation should be shown
 * @param onFinished - function to be called after the demonstration is finished
 */
fun Modifier.demonstrateSlide(enabled: Boolean, onFinished: () -> Unit) =
    this then DemonstrateSlideModifierElement(enabled, onFinished)
