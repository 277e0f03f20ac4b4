/*
 * Entry named "value" whose value property overrides the base one.
 */
package app.analytics

data class ValueField(
    override val value: Any
) : NameValueEntry("value", value) {
    override fun toString(): String = "Value(value=$value)"
}
