/*
 * Entry under the fixed name "value", printed as Value(value=...).
 */
package app.analytics

data class ValueRecord(override val value: Any) : NameValueEntry("value", value = value) {
    override fun toString(): String = "Value(value=$value)"
}
