package app.core

import android.app.Application

/** App-wide Android pieces; set by the startup steps. */
interface CoreComponent {
    val application: Application

    companion object {
        lateinit var instance: CoreComponent
    }
}
