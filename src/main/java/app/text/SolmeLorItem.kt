/*
 * Pairs a UiText label with a callback and gives both value equality, so two items match only when
 * their texts are equal and their callbacks compare equal; a lambda callback matches only itself.
 */
package app.text

class SolmeLorItem(val text: UiText, val callback: () -> Unit) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolmeLorItem) return false

        if (text != other.text) return false
        if (callback != other.callback) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + callback.hashCode()
        return result
    }

    override fun toString(): String {
        return "SolmeLorItem(text=$text, callback=$callback)"
    }
}
