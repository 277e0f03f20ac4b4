/*
 * Applies the app theme to composable content. It resolves colors for the chosen mode, hands the
 * Material subset to `MaterialTheme` and the full set to a composition local. It also sets a
 * transparent status bar whose icon style matches the mode.
 */
package app.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * This is a static local, so providing a new value recomposes the whole subtree. `darkColors` is
 * returned when no `AppTheme` is above the reader.
 */
private val LocalThemeColors = staticCompositionLocalOf { darkColors }

@Composable
fun AppTheme(
    isDark: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = appColors(isDark)
    val view = LocalView.current

    // Runs after every successful composition. The view's context must be an Activity for the cast
    // to succeed.
    SideEffect {
        val window = (view.context as Activity).window
        val insetsController = WindowCompat.getInsetsController(window, view)

        window.statusBarColor = Color.Transparent.toArgb()
        // Light status bar appearance (dark icons) is used only when the theme is not dark.
        insetsController.isAppearanceLightStatusBars = !isDark
    }

    CompositionLocalProvider(LocalThemeColors provides colors) {
        MaterialTheme(
            colors = colors.material,
            typography = AppTypography.typography,
            content = content,
        )
    }
}

/**
 * Reads the colors of the nearest enclosing `AppTheme`.
 */
@Composable
fun getThemeColors(): WhiteLabelColors = LocalThemeColors.current

/**
 * Lets callers write `AppTheme.getThemeColors()`, which delegates to the top-level function.
 */
object AppTheme {
    @Composable
    fun getThemeColors(): WhiteLabelColors = app.theme.getThemeColors()
}
