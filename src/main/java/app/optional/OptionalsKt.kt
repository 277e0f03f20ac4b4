package app.optional

import java.util.Optional

val <T> Optional<T>.value: T?
    get() = getOrNull

val <T> Optional<T>.getOrNull: T?
    get() = orElse(null)

/**
 * True only for an empty Optional; orElse(null) yields null then.
 */
val <T> Optional<T>.isEmpty: Boolean
    get() = getOrNull == null

inline fun <T> T?.toOptional(): Optional<T> = optionalOf(this)

fun <T> optionalOf(value: T?): Optional<T> = Optional.ofNullable(value)
