package resumetracking

/** Records each time the app comes back to the front. */
fun interface ResumeTracker {
    operator fun invoke()
}
