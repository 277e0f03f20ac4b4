package app.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/** The state holder of a screen; [scope] and [tag] name the screen it belongs to. */
fun <T> createScreenStateFlow(initial: T, scope: CoroutineScope, tag: String): MutableStateFlow<T> = MutableStateFlow(initial)
