/*
 * Declares the contract WorkflowHost relies on: intent and back-press handling, a command-handler
 * slot, a loading stream and splash state, on top of BaseViewModel and Navigator. Factory holds
 * three dependencies and builds a MainWorkflowViewModel for a given SavedStateHandle.
 * Factory.Creator builds a Factory from the same three dependencies.
 */
package app.workflow

import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import app.inbox.InboxMessagesProvider
import app.ui.helpers.BaseViewModel
import io.reactivex.Observable
import ui.navigation.fragment.Navigator

abstract class WorkflowViewModel : BaseViewModel(), Navigator {
    abstract fun handleIntent(intent: Intent)

    /**
     * Null detaches the handler; WorkflowHost.detachCommandHandler passes it.
     */
    abstract fun setCommandHandler(executor: WorkflowCommandHandler?)

    abstract val loadingFlow: Observable<Boolean>

    abstract fun onDialogDismissed()

    abstract fun handleBackPressed()
    abstract val isSplashActive: Boolean

    class Factory(
        private val detectWorkflow: WorkflowDetector,
        private val deepLinkParser: DeepLinkParser,
        private val messageCenterStreamer: InboxMessagesProvider
    ) {
        /**
         * Each call makes a new view model, and all of them share this factory's three
         * dependencies.
         */
        fun createViewModel(savedStateHandle: SavedStateHandle): MainWorkflowViewModel {
            return MainWorkflowViewModel(
                detectWorkflow,
                deepLinkParser,
                messageCenterStreamer,
                savedStateHandle
            )
        }

        class Creator {
            fun create(
                detectWorkflow: WorkflowDetector,
                deepLinkParser: DeepLinkParser,
                messageCenterStreamer: InboxMessagesProvider
            ): Factory {
                return Factory(
                    detectWorkflow,
                    deepLinkParser,
                    messageCenterStreamer
                )
            }
        }
    }
}
