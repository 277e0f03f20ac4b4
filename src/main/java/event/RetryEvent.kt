package event

/** What a retryable error dialog hands back to its caller when the user retries. */
interface RetryEvent
