/*
 * Immutable value describing a place by id, display texts and favorite flag.
 */
package app.places

data class Place(
    val placeId: String,
    val title: String,
    val subtitle: String,
    val isFavorite: Boolean,
)
