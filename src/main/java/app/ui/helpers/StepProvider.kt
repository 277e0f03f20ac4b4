package app.ui.helpers

import uikit.DrawerConfig

/** A screen that is a step of a flow: the drawer can't be swiped open over it by default. */
interface StepProvider : DrawerConfig {
    override fun isDrawerEnabled(): Boolean = false
}
