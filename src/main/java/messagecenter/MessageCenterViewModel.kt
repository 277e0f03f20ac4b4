/*
 * Drives the message center from the marketing module and the inbox flow. Init picks one of three
 * starts: no module gives OptedOut(false), a module with the message center off gives
 * OptedOut(true), otherwise the inbox is collected into MessageListState. Selection lives in the
 * state and changes only while a list is shown. Deletes and reads go to the module, and failures
 * surface as one generic error.
 */
package messagecenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.inbox.InboxMessagesProvider
import app.strings.CommonStrings
import app.text.UiText
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import marketingmodule.MarketingModule
import messagecenter.MessageListStateHolder.MessageListState
import messagecenter.MessageListStateHolder.OptedOut

/** The message center: opted out without the message center feature, else the inbox newest first. */
class MessageCenterViewModel(
    private val marketing: MarketingModule?,
    private val inbox: InboxMessagesProvider,
) : ViewModel() {
    private val mutableState = MutableStateFlow<MessageListStateHolder>(MessageListStateHolder.Loading)
    val state: StateFlow<MessageListStateHolder> = mutableState
    private val errorChannel = EventChannel.create<UiText>()
    val errors: ErrorFlow = errorChannel.asEventFlow()
    private var messagesJob: Job? = null

    init {
        launchCatching {
            when {
                marketing == null -> mutableState.value = OptedOut(false)
                !marketing.isMessageCenterEnabled() -> mutableState.value = OptedOut(true)
                else -> collectMessages()
            }
        }
    }

    fun onEvent(event: Event) {
        when (event) {
            Event.EnableMarketingFeatures -> enableMarketingFeatures()
            is Event.ToggleSelection -> select { if (event.messageId in it) it - event.messageId else it + event.messageId }
            Event.ClearSelection -> select { emptySet() }
            Event.DeleteSelection -> {
                // The ids are read before the selection is cleared; the other order would delete
                // nothing.
                val ids = mutableState.value.selectedMessages
                select { emptySet() }
                launchCatching { marketing?.deleteMessages(ids) }
            }
            is Event.MarkAsRead -> {
                select { emptySet() }
                launchCatching { marketing?.markMessagesRead(event.messageIds) }
            }
        }
    }

    private fun enableMarketingFeatures() {
        val module = marketing ?: return
        // Switching to OptedOut(false) first disables the opt-in button while the calls run; a
        // failure puts it back to OptedOut(true).
        mutableState.value = OptedOut(false)
        viewModelScope.launch {
            try {
                module.setMarketingFeaturesEnabled(true)
                module.setMessageCenterEnabled(true)
                collectMessages()
            } catch (e: Exception) {
                mutableState.value = OptedOut(true)
                errorChannel.emit(UiText.ofRes(CommonStrings.errorGeneric))
            }
        }
    }

    private fun collectMessages() {
        // Cancels an earlier collection so only one inbox subscription writes the state.
        messagesJob?.cancel()
        messagesJob = launchCatching {
            inbox().collect { messages ->
                val entries = messages.sortedByDescending { it.sentDate }
                    .map { MessageEntry(it.messageId, it.title, it.sentDate, it.isRead, false) }
                // Keeps the selection only for ids still in the inbox: selected {a, b} and a new
                // list of a and c leave {a}. Before the first list, the state's selection is
                // empty.
                val selected = mutableState.value.selectedMessages intersect entries.map { it.id }.toSet()
                mutableState.value = MessageListState(entries, emptySet()).withSelection(selected)
            }
        }
    }

    private fun select(change: (Set<String>) -> Set<String>) {
        // Loading and opted-out states have no list, so selection changes are dropped there.
        val current = mutableState.value as? MessageListState ?: return
        mutableState.value = current.withSelection(change(current.selectedMessages))
    }

    private fun MessageListState.withSelection(selected: Set<String>) =
        MessageListState(messages.map { it.copy(isSelected = it.id in selected) }, selected)

    private fun launchCatching(block: suspend () -> Unit) = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            // Cancellation is rethrown so cancelling messagesJob is not reported as an error.
            if (e is kotlinx.coroutines.CancellationException) throw e
            errorChannel.emit(UiText.ofRes(CommonStrings.errorGeneric))
        }
    }
}
