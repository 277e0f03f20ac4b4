package app.util

/** A value that is handled once: observers skip it after [consume]. */
class Consumable<out T>(val value: T) {
    var consumed = false
        private set

    fun consume() {
        consumed = true
    }
}
