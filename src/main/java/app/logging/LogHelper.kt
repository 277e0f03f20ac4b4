/*
 * Derives log tags from arbitrary objects and sends throwables to Logger, checking
 * Logger.isLoggable first.
 */
package app.logging

fun tagOf(tag: Any): String = tag.resolveTag()

private fun Any.resolveTag(): String {
    if (this is String) return this

    val name = this::class.java.name
    // Lambda and nested classes take their outer name, e.g. app.logging.LogHelperKt$1 becomes
    // app.logging.LogHelper.
    return if (name.contains("Kt$")) {
        name.substringBefore("Kt$")
    } else if (name.contains("$")) {
        name.substringBefore("$")
    } else {
        name
    }
}

fun Any.logError(throwable: Throwable) {
    if (Logger.isLoggable(LogLevel.ERROR)) {
        Logger.error(this, null, throwable)
    }
}

fun Any.logWarning(throwable: Throwable) {
    if (Logger.isLoggable(LogLevel.WARN)) {
        Logger.warning(this, null, throwable)
    }
}
