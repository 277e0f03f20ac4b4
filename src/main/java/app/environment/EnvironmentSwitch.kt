package app.environment

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import core.AppSettings
import java.util.Optional

private const val ENVIRONMENT_KEY = "environment"
private const val TAPS_TO_SWITCH = 7

/** The environment picked with the hidden switch; production unless switched. */
fun AppSettings.environment(): EnvironmentConfig =
    if (sharedPreferences().getString(ENVIRONMENT_KEY, null) == EnvironmentConfig.DevelopmentEnvironmentConfig.name) {
        EnvironmentConfig.DevelopmentEnvironmentConfig
    } else {
        EnvironmentConfig.ProductionEnvironmentConfig
    }

/** The environment's name to show, when it is not production. */
fun environmentText(settings: AppSettings): Optional<String> =
    Optional.of(settings.environment().name).filter { it != EnvironmentConfig.ProductionEnvironmentConfig.name }

/** The hidden switch: every seventh tap on [view] switches between production and development. */
fun attachClickDetector(view: View, fragment: Fragment) {
    var taps = 0
    view.setOnClickListener {
        if (++taps % TAPS_TO_SWITCH != 0) return@setOnClickListener
        val settings = AppSettings.instance
        val next = if (settings.environment() == EnvironmentConfig.ProductionEnvironmentConfig) {
            EnvironmentConfig.DevelopmentEnvironmentConfig
        } else {
            EnvironmentConfig.ProductionEnvironmentConfig
        }
        settings.sharedPreferences().edit().putString(ENVIRONMENT_KEY, next.name).apply()
        Toast.makeText(fragment.requireContext(), next.name, Toast.LENGTH_SHORT).show()
    }
}
