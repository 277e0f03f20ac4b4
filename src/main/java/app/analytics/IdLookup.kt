/*
 * Entry named "id" carrying the given value, printed as Id(id=...).
 */
package app.analytics

data class IdLookup(val id: Any): NameValueEntry(name = "id", value = id) {
    override fun toString(): String = "Id(id=$id)"
}
