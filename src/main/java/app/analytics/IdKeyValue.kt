/*
 * Name-value entry under the fixed name "id" holding any value.
 */
package app.analytics

data class IdKeyValue(
    val id: Any
) : NameValueEntry("id", id) {
    override fun toString(): String = "Id(id=$id)"
}
