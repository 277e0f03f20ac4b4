/*
 * Converts between java.util.Optional and Kotlin nullables; every reader unwraps through
 * getOrNull, and optionalOf wraps with ofNullable.
 */
package app.optional

import java.util.Optional

val <T> Optional<T>.value: T?
    get() = getOrNull()

fun <T> Optional<T>.getOrNull(): T? = orElse(null)

/**
 * Lets `val (x) = opt` destructure to the nullable value.
 */
operator fun <T> Optional<T>.component1(): T? = getOrNull()

val <T> Optional<T>.isEmpty: Boolean
    get() = getOrNull() == null

inline fun <T> T?.toOptional(): Optional<T> = optionalOf(this)

fun <T> optionalOf(value: T?): Optional<T> = Optional.ofNullable(value) as Optional<T>
