package app.support

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Emits every message sent through [sendMessage] on [messageFlow], replaying the latest one.
 */
internal class SupportNotifier : SupportMessageSender, SupportMessageSource {
    /**
     * With replay = 1, a late collector still receives the latest message.
     */
    private val channel = MutableSharedFlow<String>(replay = 1)
    override val messageFlow: Flow<String> = channel

    override fun sendMessage(message: String) {
        // The result of tryEmit is ignored, so a message is dropped if a slow collector leaves no
        // buffer room.
        channel.tryEmit(message)
    }
}
