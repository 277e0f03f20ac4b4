package app.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * As a data class, equality and copy cover every constructor color, private ones included.
 */
data class WhiteLabelColors constructor(
    val material: Colors,
    private val tertiary: Color,
    private val onTertiary: Color,
    val onBackgroundWeak: Color,
    val onBackgroundDisabled: Color,
    val onBackgroundPrimary: Color,
    val onBackgroundSecondary: Color,
    val onSurfaceWeak: Color,
    val onSurfaceDisabled: Color,
    val onSurfacePrimary: Color,
    val onSurfaceSecondary: Color,
    private val rideStart: Color,
    private val rideEnd: Color,
    private val onRideStart: Color,
    private val onRideEnd: Color,
    val switchCheckedThumb: Color,
    val switchUncheckedThumb: Color,
    val buttonTextDisabled: Color,
    val floatingActionButton: Color,
    val disabled: Color
) {
    /**
     * These getters read material on each access, so a copy with a new material palette updates
     * all of them.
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
    val isLightTheme get() = material.isLight
}
