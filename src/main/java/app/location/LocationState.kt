package app.location

/** Whether the my-location button can be used. */
enum class LocationState { Enabled, Disabled, Gone }
