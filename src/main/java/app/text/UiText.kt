/*
 * Carries user-visible text as data that becomes a String only once a Context is at hand, so view
 * models can build messages without one. The five cases share one resolve path, which first
 * resolves any UiText argument against the same Context, and one Parcel format whose leading int
 * tag selects the case that createFromParcel rebuilds. The companion factories and the extension
 * functions produce Text or Resource, except fromPlurals, fromFormat and EMPTY.
 */
package app.text

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * A text shown to the user, resolved against a Context when displayed: a plain string, a string
 * or plural resource with arguments, or a format string. Arguments that are UiTexts resolve too.
 */
sealed class UiText : Parcelable {

    /**
     * Both resolve and writeToParcel call toString, so any styling spans in value are lost.
     */
    data class Text(val value: CharSequence) : UiText()

    /**
     * Equality compares args as a List element by element, so two Resources built from the same id
     * and the same vararg values are equal.
     */
    class Resource(@StringRes val id: Int, val args: List<Any?>) : UiText() {
        override fun equals(other: Any?) = other is Resource && other.id == id && other.args == args
        override fun hashCode() = id * 31 + args.hashCode()
    }

    class Plural(@PluralsRes val id: Int, val quantity: Int, val args: List<Any?>) : UiText() {
        override fun equals(other: Any?) = other is Plural && other.id == id && other.quantity == quantity && other.args == args
        override fun hashCode() = (id * 31 + quantity) * 31 + args.hashCode()
    }

    class Format(val format: String, val args: List<Any?>) : UiText() {
        override fun equals(other: Any?) = other is Format && other.format == format && other.args == args
        override fun hashCode() = format.hashCode() * 31 + args.hashCode()
    }

    data object Empty : UiText()

    /**
     * Each case passes its arguments through resolveArgs first; Empty resolves to an empty string.
     */
    fun resolve(context: Context): String = when (this) {
        is Text -> value.toString()
        is Resource -> context.getString(id, *resolveArgs(context, args))
        is Plural -> context.resources.getQuantityString(id, quantity, *resolveArgs(context, args))
        is Format -> String.format(format, *resolveArgs(context, args))
        Empty -> ""
    }

    fun asString(context: Context): String = resolve(context)

    fun getText(context: Context): String = resolve(context)

    override fun describeContents() = 0

    /**
     * The tags 0 to 4 must match createFromParcel; every argument must be a type that Parcel can
     * write, such as a String, an Int or another UiText.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (this) {
            is Text -> { dest.writeInt(0); dest.writeString(value.toString()) }
            is Resource -> { dest.writeInt(1); dest.writeInt(id); dest.writeList(args) }
            is Plural -> { dest.writeInt(2); dest.writeInt(id); dest.writeInt(quantity); dest.writeList(args) }
            is Format -> { dest.writeInt(3); dest.writeString(format); dest.writeList(args) }
            Empty -> dest.writeInt(4)
        }
    }

    /**
     * Naming the companion CREATOR gives UiText the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<UiText> {
        @JvmField
        val EMPTY: UiText = Empty

        override fun createFromParcel(source: Parcel): UiText {
            // UiText's class loader lets nested UiText arguments be rebuilt from the list.
            fun args() = ArrayList<Any?>().also { source.readList(it, UiText::class.java.classLoader) }
            // The reads follow the write order of each case; an unknown tag yields Empty.
            return when (source.readInt()) {
                0 -> Text(source.readString().orEmpty())
                1 -> Resource(source.readInt(), args())
                2 -> Plural(source.readInt(), source.readInt(), args())
                3 -> Format(source.readString().orEmpty(), args())
                else -> Empty
            }
        }

        override fun newArray(size: Int): Array<UiText?> = arrayOfNulls(size)

        fun fromString(value: String): UiText = Text(value)
        fun fromText(value: CharSequence): UiText = Text(value)
        fun toUiText(value: String): UiText = Text(value)
        fun of(value: String): UiText = Text(value)

        fun of(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())
        fun fromResource(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())
        fun fromRes(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())
        fun ofRes(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())
        fun resource(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())
        fun fromStringRes(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())
        fun fromStringId(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())
        fun textOf(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())
        fun create(@StringRes id: Int, vararg args: Any?): UiText = Resource(id, args.toList())

        fun fromPlurals(@PluralsRes id: Int, quantity: Int, vararg args: Any?): UiText = Plural(id, quantity, args.toList())
        fun fromFormat(format: String, vararg args: Any?): UiText = Format(format, args.toList())

        fun Int.asUiText(vararg args: Any?): UiText = Resource(this, args.toList())
    }
}

/**
 * Resolution recurses through resolve, so Resource(a, listOf(Resource(b))) turns b into a string
 * first and then formats a with it.
 */
private fun resolveArgs(context: Context, args: List<Any?>): Array<Any?> =
    args.map { if (it is UiText) it.resolve(context) else it }.toTypedArray()

fun String.asText(): UiText = UiText.Text(this)

fun Int.asText(vararg args: Any?): UiText = UiText.Resource(this, args.toList())

/** Resolves texts inside composables, against the composition's context. */
object UiTextResolver {
    // Reads the Context from the current composition, so it can only be called inside a
    // composable.
    @Composable
    fun resolve(text: UiText): String = text.resolve(LocalContext.current)

    @Composable
    fun resolveOrNull(text: UiText?): String? = text?.resolve(LocalContext.current)
}

@Composable
fun UiText.resolve(): String = UiTextResolver.resolve(this)
