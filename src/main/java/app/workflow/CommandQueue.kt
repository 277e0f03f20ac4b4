package app.workflow

import app.workflow.WorkflowCommandHandler.WorkflowCommand

/**
 * Queues [WorkflowCommand] items and dispatches them to the delegate once one is set.
 */
internal class CommandQueue(
    private val isMainThread: () -> Boolean
) : WorkflowCommandHandler {

    /**
     * A queue of [WorkflowCommand] items that have not been dispatched yet.
     */
    private val pendingCommands: MutableList<WorkflowCommand> = mutableListOf()

    /**
     * The effective listener or null if CommandQueue is stopped.
     */
    private var delegate: WorkflowCommandHandler? = null

    override fun execute(command: WorkflowCommand) {
        // Commands always go through the queue, so order is kept even without a delegate.
        enqueueOrDispatch(command)
    }

    /**
     * Must be called on the main thread. Adds [command] to the queue if given, then sends all
     * pending [WorkflowCommand] instances to the delegate if not null.
     */
    fun enqueueOrDispatch(command: WorkflowCommand? = null) {
        // Throws IllegalStateException when called off the main thread.
        check(isMainThread())

        // add the command if provided
        if (command != null) pendingCommands.add(command)

        // forward all pending commands to the delegate and remove them from the queue
        delegate?.let { delegate ->
            pendingCommands.removeAll { pending ->
                delegate.execute(pending)
                // Returning true removes each command after dispatch, so commands run once, in
                // order.
                true
            }
        }
    }

    /**
     * Sets the delegate that will handle all commands from the [CommandQueue].
     */
    fun setDelegate(delegate: WorkflowCommandHandler?) {
        // Setting a delegate does not flush pending commands; they wait for the next
        // enqueueOrDispatch call.
        this.delegate = delegate
    }
}
