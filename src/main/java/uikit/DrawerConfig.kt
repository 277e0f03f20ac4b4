package uikit

/** A screen's say on whether the navigation drawer may be swiped open over it. */
interface DrawerConfig {
    fun isDrawerEnabled(): Boolean
}
