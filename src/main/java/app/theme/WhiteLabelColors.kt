/*
 * Holds a theme's palette as a Material `Colors` plus extra app-specific colors. Getters forward
 * the standard roles to `material`. Many screen-facing aliases then map onto a handful of those
 * base roles. Changing one base color therefore recolors every alias that reads it.
 */
package app.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * Only the constructor fields take part in `equals`, `hashCode` and `copy`. The getters below are
 * recomputed on each read, so `copy(material = ...)` also changes `primary`, `textPrimary` and the
 * rest.
 */
data class WhiteLabelColors constructor(
    val material: Colors,
    val newERideRideStart: Color,
    val onNewERideRideStart: Color,
    val onBackgroundWeak: Color,
    val onBackgroundDisabled: Color,
    val onBackgroundPrimary: Color,
    val onBackgroundSecondary: Color,
    val onSurfaceWeak: Color,
    val onSurfaceDisabled: Color,
    val onSurfacePrimary: Color,
    val onSurfaceSecondary: Color,
    val onNewERideRideEnd: Color,
    val onRideStart: Color,
    val onRideEnd: Color,
    val buttonTextDisabled: Color,
    val accent: Color,
    val newERideSurfaceSecondary: Color,
    val newERideOnSurfaceTertiary: Color,
    val newERideOnSurfaceDisabled: Color,
    val newERideOnSurfaceSecondary: Color,
) {
    /**
     * These forwards let callers read Material roles without going through `material`.
     */
    val primary get() = material.primary
    val secondary get() = material.secondary
    val background get() = material.background
    val surface get() = material.surface
    val error get() = material.error
    val onPrimary get() = material.onPrimary
    val onSecondary get() = material.onSecondary
    val onBackground get() = material.onBackground
    val onSurface get() = material.onSurface
    val onError get() = material.onError
    /**
     * This is true when `material` was built as a light palette. Callers can use it to branch on
     * light or dark.
     */
    val isLightTheme get() = material.isLight

    // The names the screens read the palette by.
    val textPrimary get() = onBackground
    val primaryText get() = onBackground
    val textColor get() = onBackground
    val textSecondary get() = onBackgroundSecondary
    val secondaryText get() = onBackgroundSecondary
    val mutedContent get() = onBackgroundSecondary
    val icon get() = onSurface
    val iconColor get() = onSurface
    val iconTint get() = onSurface
    val topAppBarIcon get() = onSurface
    val secondaryIconTint get() = onSurfaceSecondary
    val cardBackground get() = surface
    val footerBackground get() = surface
    val headerBackground get() = surface
    val overlayBackground get() = surface
    /**
     * Three aliases share `accent`, and `onAccent` below is paired with `onPrimary` rather than
     * with a separate field.
     */
    val highlightedBackground get() = accent
    val selectedBackground get() = accent
    val progressColor get() = accent
    val onHighlighted get() = onPrimary
    val onAccent get() = onPrimary
    val primaryActionText get() = onPrimary
    val linkColor get() = primary
    val link get() = primary
    val clickableTextColor get() = primary
    val primaryActionShadow get() = primary
    val outline get() = onSurfaceWeak
    val shimmerColor get() = onSurfaceWeak
    val shadowColor get() = onSurfaceWeak
    /**
     * `neutral` is drawn from the ride-specific surface color, but its content colors come from
     * the general surface roles.
     */
    val neutral get() = newERideSurfaceSecondary
    val onNeutral get() = onSurface
    val onNeutralDisabled get() = onSurfaceDisabled
    val disabled get() = onSurfaceDisabled
    /**
     * Error text uses the error color itself, not `onError`, so it is meant for text drawn on
     * ordinary backgrounds.
     */
    val errorText get() = error
}
