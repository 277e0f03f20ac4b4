package app.environment

/** The backend environment the app talks to; the app starts in production. */
sealed class EnvironmentConfig(val name: String) {
    data object ProductionEnvironmentConfig : EnvironmentConfig("production")
    data object DevelopmentEnvironmentConfig : EnvironmentConfig("development")
}
