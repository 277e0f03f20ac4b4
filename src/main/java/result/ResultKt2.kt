package result

import result.Result2.Failure
import result.Result2.Success

fun <E> E.failure() = Failure(this)

fun <T> T.success() = Success(this)

/**
 * Returns null both for a Success and for a Failure whose error is null.
 */
fun <E> Result2<*, E>.errorOrNull(): E? = when (this) {
    is Failure -> error
    is Success -> null
}

inline fun <E> Result2<*, E>.errorMatches(predicate: (E) -> Boolean): Boolean = when (this) {
    is Success -> false
    is Failure -> predicate(error)
}

/**
 * Returns null for a Failure and for a Success holding null data.
 */
fun <T> Result2<T, *>.dataOrNull(): T? = when (this) {
    is Failure -> null
    is Success -> data
}

/**
 * A failure in this result takes precedence over one in other.
 */
fun <A, B, R, E> Result2<A, E>.zipWith(other: Result2<B, E>, zipper: (A, B) -> R): Result2<R, E> = when (this) {
    is Failure -> this
    is Success -> when (other) {
        is Failure -> other
        is Success -> Success(zipper(data, other.data))
    }
}
