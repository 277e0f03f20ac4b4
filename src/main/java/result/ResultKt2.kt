package result

import result.Result2.Failure
import result.Result2.Success

fun failure(error: Any?) = Failure(error)

fun success(data: Any?) = Success(data)

/**
 * Returns null both for a Success and for a Failure whose error is null.
 */
fun Result2.errorOrNull(): Any? = when (this) {
    is Failure -> error
    is Success -> null
}

inline fun Result2.errorMatches(predicate: (Any?) -> Boolean): Boolean = when (this) {
    is Success -> false
    is Failure -> predicate(error)
}

/**
 * Returns null for a Failure and for a Success holding null data.
 */
inline fun Result2.dataOrNull() = when (this) {
    is Failure -> null
    is Success -> data
}

/**
 * A failure in this result takes precedence over one in other.
 */
fun Result2.zipWith(other: Result2, zipper: (Any?, Any?) -> Any?): Result2 = when (this) {
    is Failure -> this
    is Success -> when (other) {
        is Failure -> other
        is Success -> Success(zipper(data, other.data))
    }
}
