/*
 * Builds Compose color sets by reading color resources through a Context whose night-mode setting
 * is forced on or off. This makes the light or dark resource variants apply whatever the system
 * setting is. `appColors` first makes that context, then fills both the Material `Colors` and the
 * wider `WhiteLabelColors` from it. `darkColors` is a fixed set built from code constants and
 * `lightColors()`, with no resource lookups.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration
import androidx.compose.material.Colors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import resources.R

// Default value of the theme colors composition local
val darkColors: WhiteLabelColors = WhiteLabelColors(
    material = lightColors(),
    newERideRideStart = Color.Yellow,
    onNewERideRideStart = Color.Black,
    onBackgroundWeak = Color.Gray,
    onBackgroundDisabled = Color.LightGray,
    onBackgroundPrimary = lightColors().primary,
    onBackgroundSecondary = lightColors().secondary,
    onSurfaceWeak = Color.Gray,
    onSurfaceDisabled = Color.LightGray,
    onSurfacePrimary = lightColors().primary,
    onSurfaceSecondary = lightColors().secondary,
    onNewERideRideEnd = lightColors().primary,
    onRideStart = lightColors().onPrimary,
    onRideEnd = lightColors().secondary,
    buttonTextDisabled = lightColors().onSecondary,
    accent = lightColors().secondary,
    newERideSurfaceSecondary = Color.Gray,
    newERideOnSurfaceTertiary = lightColors().onPrimary,
    newERideOnSurfaceDisabled = lightColors().onPrimary,
    newERideOnSurfaceSecondary = Color.LightGray,
)

/**
 * Returns a context whose resources resolve as if the device were in the requested day or night
 * mode.
 */
@Composable
private fun createDarkModeAwareContext(isDark: Boolean): Context? {
    // The current configuration is copied, so changing `uiMode` leaves the composition's own
    // configuration untouched.
    val configuration = Configuration(LocalConfiguration.current)
    // Only the night bits are replaced, and the UI mode type bits are kept. For example,
    // `TYPE_NORMAL or NIGHT_YES` with `isDark` false is masked down to `TYPE_NORMAL` and then
    // becomes `TYPE_NORMAL or NIGHT_NO`.
    configuration.uiMode = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
        if (isDark) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO

    // Nothing here is remembered, so a new configuration context is created on every call, and
    // therefore on every recomposition of the caller.
    return LocalContext.current.createConfigurationContext(configuration)
}

/**
 * Resolves every theme color from resources under the forced day or night mode. The result depends
 * only on `isDark` and the resource files.
 */
@Composable
fun appColors(isDark: Boolean): WhiteLabelColors {
    // Falls back to the ambient context when no configuration context is returned, in which case
    // the system's current mode decides the resources.
    val context = createDarkModeAwareContext(isDark) ?: LocalContext.current

    // The variant slots reuse the primary and secondary resources. `isLight` is the inverse of the
    // requested mode, not of the system setting.
    val colors = Colors(
        primary = Color(context.getColor(R.color.primary)),
        primaryVariant = Color(context.getColor(R.color.primary)),
        secondary = Color(context.getColor(R.color.secondary)),
        secondaryVariant = Color(context.getColor(R.color.secondary)),
        background = Color(context.getColor(R.color.background)),
        surface = Color(context.getColor(R.color.surface)),
        error = Color(context.getColor(R.color.error)),
        onPrimary = Color(context.getColor(R.color.on_primary)),
        onSecondary = Color(context.getColor(R.color.on_secondary)),
        onBackground = Color(context.getColor(R.color.on_background)),
        onSurface = Color(context.getColor(R.color.on_surface)),
        onError = Color(context.getColor(R.color.on_error)),
        isLight = !isDark,
    )

    // The extra white-label slots each read their own resource through the same forced-mode
    // context.
    return WhiteLabelColors(
        material = colors,
        newERideRideStart = Color(context.getColor(R.color.new_e_ride_ride_start)),
        onNewERideRideStart = Color(context.getColor(R.color.on_new_e_ride_ride_start)),
        onBackgroundWeak = Color(context.getColor(R.color.on_background_weak)),
        onBackgroundDisabled = Color(context.getColor(R.color.on_background_disabled)),
        onBackgroundPrimary = Color(context.getColor(R.color.on_background_primary)),
        onBackgroundSecondary = Color(context.getColor(R.color.on_background_secondary)),
        onSurfaceWeak = Color(context.getColor(R.color.on_surface_weak)),
        onSurfaceDisabled = Color(context.getColor(R.color.on_surface_disabled)),
        onSurfacePrimary = Color(context.getColor(R.color.on_surface_primary)),
        onSurfaceSecondary = Color(context.getColor(R.color.on_surface_secondary)),
        onNewERideRideEnd = Color(context.getColor(R.color.on_new_e_ride_ride_end)),
        onRideStart = Color(context.getColor(R.color.on_ride_start)),
        onRideEnd = Color(context.getColor(R.color.on_ride_end)),
        buttonTextDisabled = Color(context.getColor(R.color.button_text_disabled)),
        accent = Color(context.getColor(R.color.accent)),
        newERideSurfaceSecondary = Color(context.getColor(R.color.new_e_ride_surface_secondary)),
        newERideOnSurfaceTertiary = Color(context.getColor(R.color.new_e_ride_on_surface_tertiary)),
        newERideOnSurfaceDisabled = Color(context.getColor(R.color.new_e_ride_on_surface_disabled)),
        newERideOnSurfaceSecondary = Color(context.getColor(R.color.new_e_ride_on_surface_secondary)),
    )
}
