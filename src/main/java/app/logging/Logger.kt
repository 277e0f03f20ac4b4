/*
 * Holds one swappable backend and routes tagged log calls to it, resolving tags with tagOf. With
 * no backend set, every call does nothing and isLoggable returns false.
 */
package app.logging

data object Logger {

    private var backend: LoggerBackend? = null

    fun setBackend(backend: LoggerBackend?) {
        // The old backend is detached before the new one is stored and attached, so passing null
        // only detaches.
        this.backend?.onDetach()
        this.backend = backend
        backend?.onAttach()
    }

    fun isLoggable(severity: LogLevel): Boolean {
        return backend?.isEnabled(severity) ?: false
    }

    fun debug(tag: Any, message: String) {
        backend?.debug(tagOf(tag), message)
    }

    fun error(tag: Any, message: String?, throwable: Throwable?) {
        // A call with a null or blank message and no throwable is dropped.
        if (throwable != null || !message.isNullOrBlank()) {
            backend?.error(tagOf(tag), message, throwable)
        }
    }

    fun info(tag: Any, message: String) {
        backend?.info(tagOf(tag), message)
    }

    fun warning(tag: Any, message: String?, throwable: Throwable?) {
        if (throwable != null || !message.isNullOrBlank()) {
            backend?.warn(tagOf(tag), message, throwable)
        }
    }

    interface LoggerBackend {
        fun onAttach()

        fun onDetach()

        fun isEnabled(severity: LogLevel): Boolean

        fun debug(tag: String, message: String)
        fun info(tag: String, message: String)

        fun warn(tag: String, message: String?, throwable: Throwable?)
        fun error(tag: String, message: String?, throwable: Throwable?)
    }

}
