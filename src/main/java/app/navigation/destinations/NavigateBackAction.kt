package app.navigation.destinations

/** A navigation request to leave the current screen. */
data object NavigateBackAction
