/*
 * Holds either a success with data or a failure with an error; Nothing in the unused type slot
 * lets each variant fit any Result of the other type. The companion turns a suspending block into
 * a Result and merges three results, stopping at the first failure in argument order.
 */
package result

import kotlin.coroutines.cancellation.CancellationException

sealed interface Result<out T, out E> {
    data class Success<out T>(val data: T) : Result<T, Nothing> {
        val value get() = data
    }

    data class Failure<out E>(val error: E) : Result<Nothing, E>

    companion object {
        /**
         * Only Exception is caught, so Errors still propagate. A coroutine CancellationException
         * is rethrown, so cancellation still reaches the caller.
         */
        suspend inline fun <T> runCatchingSuspend(block: suspend () -> T): Result<T, Exception> =
                try {
                    block().success()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    e.failure()
                }

        /**
         * The zipper runs only when all three succeed. For example, zip(Success(1), Failure(a),
         * Failure(b)) returns Failure(a).
         */
        fun <A, B, C, R, E> zip(first: Result<A, E>, second: Result<B, E>, third: Result<C, E>, zipper: (A, B, C) -> R): Result<R, E> =
                when (first) {
                    is Failure -> first
                    is Success -> when (second) {
                        is Failure -> second
                        is Success -> when (third) {
                            is Failure -> third
                            is Success -> Success(zipper(first.data, second.data, third.data))
                        }
                    }
                }
    }
}
