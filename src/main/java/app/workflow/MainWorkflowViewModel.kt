/*
 * Drives navigation by turning calls into workflow commands passed through a CommandQueue. The
 * stack depth lives in the SavedStateHandle, so it survives process recreation. Each forward move
 * adds one and replaceRoot resets depth to 1. Back removes one, or finishes the host at depth 1 or
 * below. handleIntent sets the root once per saved state, then routes any parsed deep link.
 */
package app.workflow

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import app.inbox.InboxMessagesProvider
import app.workflow.WorkflowCommandHandler.WorkflowCommand
import destination.Destination
import destination.Home
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The app's navigator: turns navigation calls into workflow commands and keeps the depth of the
 * screen stack, so back at the first screen finishes the host.
 */
class MainWorkflowViewModel(
    private val detector: WorkflowDetector,
    private val parser: DeepLinkParser,
    private val inbox: InboxMessagesProvider,
    private val handle: SavedStateHandle,
) : WorkflowViewModel() {

    private val queue = CommandQueue { Looper.myLooper() == Looper.getMainLooper() }
    private val loading = BehaviorSubject.createDefault(false)
    private var depth: Int
        get() = handle[DEPTH] ?: 0
        set(value) { handle[DEPTH] = value }

    override val loadingFlow: Observable<Boolean> = loading
    override var isSplashActive = true
        private set

    override fun handleIntent(intent: Intent) {
        // STARTED is kept in the handle, so the start destination becomes root only on the first
        // intent; later intents only navigate.
        if (handle.get<Boolean>(STARTED) != true) {
            handle[STARTED] = true
            replaceRoot(detector.startDestination())
        }
        isSplashActive = false
        loading.onNext(false)
        parser.parse(intent)?.let(::navigate)
    }

    /**
     * The queue gets the handler and dispatches pending commands. NavigatorRelay points here only
     * while a handler is set, and becomes null when it is cleared.
     */
    override fun setCommandHandler(executor: WorkflowCommandHandler?) {
        queue.setDelegate(executor)
        queue.enqueueOrDispatch()
        NavigatorRelay.target = executor?.let { this }
    }

    override fun onDialogDismissed() {}

    override fun handleBackPressed() = navigateBack()

    override fun navigate(destination: Destination) {
        depth++
        queue.execute(WorkflowCommand.ApplyUpdate(destination))
    }

    override fun openFragment(fragment: Fragment) {
        depth++
        queue.execute(WorkflowCommand.ApplyOverlay(fragment))
    }

    override fun navigateBack() {
        // Example: after replaceRoot and one navigate, depth is 2. Back lowers it to 1, and a
        // second back finishes the host.
        if (depth > 1) {
            depth--
            queue.execute(WorkflowCommand.ApplyReset)
        } else {
            queue.execute(WorkflowCommand.FinishHost)
        }
    }

    override fun navigateUp() = navigateBack()

    override fun navigateHome() = replaceRoot(Home)

    override fun navigateNext() = replaceRoot(detector.startDestination())

    override fun replaceRoot(destination: Destination) {
        depth = 1
        queue.execute(WorkflowCommand.SetRootScreen(destination))
    }

    private companion object {
        const val STARTED = "workflow_started"
        const val DEPTH = "workflow_depth"
    }
}
