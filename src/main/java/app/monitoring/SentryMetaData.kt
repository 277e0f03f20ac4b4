/*
 * packageName sits outside the constructor, so equals and copy ignore it.
 */
package app.monitoring

data class SentryMetaData(val wlAppIdTag: String, val versionTag: String, val environmentTag: String) {
    val packageName = "com.example.passenger"
}
