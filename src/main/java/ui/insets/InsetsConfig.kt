/*
 * Edges that a view's insets apply to, chosen by the InsetsBuilder block.
 */
package ui.insets

sealed class InsetsConfig() {
    data object Top : InsetsConfig() {
        override fun toString(): String = "Top"

        /**
         * Ignores its argument and always yields TopBottom.
         */
        infix fun combineWithBottom(bottom: Bottom): InsetsConfig = TopBottom
    }

    data object Bottom : InsetsConfig() {
        override fun toString(): String = "Bottom"
    }

    data object TopBottom : InsetsConfig() {
        override fun toString(): String = "TopBottom"
    }
}
