package app.interaction

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * a no-op implementation of [MutableInteractionSource] that ignores every emitted interaction.
 */
class NoOpInteractionSource : MutableInteractionSource {
    override suspend fun emit(interaction: Interaction) {
        // does nothing
    }

    override val interactions: Flow<Interaction> = emptyFlow()

    /**
     * Reports success without storing anything, so callers never suspend, and collectors of
     * interactions receive no events.
     */
    override fun tryEmit(interaction: Interaction): Boolean = true
}
