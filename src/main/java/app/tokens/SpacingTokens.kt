/*
 * Holds shared spacing values for layouts; list items use 8dp padding.
 */
package app.tokens

import androidx.compose.ui.unit.dp

object SpacingTokens {
    val itemPadding = 8.dp
}
