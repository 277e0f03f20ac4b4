package app.ui.helpers

// Wraps the string in a left-to-right override so it always reads left to right.
fun String.forceLtrIsolation(): String = "\u202D$this\u202C"
