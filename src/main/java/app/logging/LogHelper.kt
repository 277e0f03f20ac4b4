package app.logging

fun tagOf(tag: Any): String = tag.resolveTag()

/**
 * Strings pass through. Otherwise the class name is cut at "Kt$" or "$", so
 * "app.ui.ItemDialogsKt$x" gives "app.ui.ItemDialogs".
 */
private fun Any.resolveTag(): String {
    if (this is String) return this

    val name = this::class.java.name
    return if (name.contains("Kt$")) {
        name.substringBefore("Kt$")
    } else if (name.contains("$")) {
        name.substringBefore("$")
    } else {
        name
    }
}

fun Any.logError(throwable: Throwable) {
    val tag = this
    if (Logger.isLoggable(LogLevel.ERROR)) {
        Logger.error(tag, null, throwable)
    }
}

fun Any.logWarning(throwable: Throwable) {
    val tag = this
    if (Logger.isLoggable(LogLevel.WARN)) {
        Logger.warning(tag, null, throwable)
    }
}
