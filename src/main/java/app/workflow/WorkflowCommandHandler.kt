/*
 * Defines the single call that carries out a workflow navigation command, and the closed set of
 * those commands. Each command holds a destination to resolve, a fragment already built, or
 * nothing.
 */
package app.workflow

import androidx.fragment.app.Fragment
import destination.Destination

/** Carries out the workflow's navigation commands on the activity's fragments. */
interface WorkflowCommandHandler {
    fun execute(command: WorkflowCommand)

    /**
     * Sealed, so a when over a command can cover every case without an else branch.
     */
    sealed class WorkflowCommand {
        data class SetRootScreen(val destination: Destination) : WorkflowCommand()
        data class ReplaceWorkflow(val destination: Destination) : WorkflowCommand()
        data class ReplaceScreen(val destination: Destination) : WorkflowCommand()
        data class ApplyUpdate(val destination: Destination) : WorkflowCommand()
        data class ApplyResult(val destination: Destination) : WorkflowCommand()
        data class ApplyOverlay(val fragment: Fragment) : WorkflowCommand()
        data class ApplyMessage(val fragment: Fragment) : WorkflowCommand()
        data object ClearWorkflow : WorkflowCommand()
        data object ApplyReset : WorkflowCommand()
        data object FinishHost : WorkflowCommand()
    }
}
