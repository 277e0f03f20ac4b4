package app.channel

/** A way the server can tell the user about their rides; UNSUPPORTED stands for any this app does not know. */
enum class ChannelType(val key: String?) {
    SMS("sms"), EMAIL("email"), UNSUPPORTED(null);

    companion object {
        fun of(key: String) = entries.firstOrNull { it.key == key } ?: UNSUPPORTED
    }
}
