package app.options

/** A passenger option: its key, kind, label, an extra note and its value. */
sealed class OptionType {
    abstract val key: String
    abstract val kind: Kind
    abstract val label: String
    abstract val extra: OptionExtra?

    data class BooleanOptionType(override val key: String, override val kind: Kind, override val label: String, override val extra: OptionExtra? = null, val value: Boolean? = null) : OptionType()
    data class IntegerOptionType(override val key: String, override val kind: Kind, override val label: String, override val extra: OptionExtra? = null, val value: Int? = null) : OptionType()
    data class StringOptionType(override val key: String, override val kind: Kind, override val label: String, override val extra: OptionExtra? = null, val value: String? = null) : OptionType()

    enum class Kind { BAHNCARD, BICYCLE, DISABLED_PASS, CHILDSEAT, PUBLIC_TRANSPORT_TICKET, WALKER, WHEELCHAIR }

    data class OptionExtra(val title: String, val text: String, val link: ExtraLink? = null) {
        data class ExtraLink(val title: String, val link: String)
    }
}

/** An option without an extra note. */
fun OptionType.isEmpty() = extra == null

/** A traveller of a customer account. */
data class Traveller(val id: String, val type: Type, val firstName: String, val lastName: String?) {
    enum class Type { ADULT, CHILD }
}
