/*
 * Adds helpers to wrap any value as a Success or Failure, read either side as nullable, test an
 * error, and combine two results.
 */
package result

import result.Result.Failure
import result.Result.Success

fun <E> E.failure() = Failure(this)

fun <T> T.success() = Success(this)

fun <E> Result<*, E>.errorOrNull(): E? = when (this) {
    is Failure -> error
    is Success -> null
}

inline fun <E> Result<*, E>.errorMatches(predicate: (E) -> Boolean): Boolean = when (this) {
    is Success -> false
    is Failure -> predicate(error)
}

fun <T> Result<T, *>.dataOrNull(): T? = when (this) {
    is Failure -> null
    is Success -> data
}

/**
 * The receiver's failure wins: Failure(x).zipWith(Failure(y)) gives Failure(x).
 */
fun <A, B, R, E> Result<A, E>.zipWith(other: Result<B, E>, zipper: (A, B) -> R): Result<R, E> = when (this) {
    is Failure -> this
    is Success -> when (other) {
        is Failure -> other
        is Success -> Success(zipper(data, other.data))
    }
}
