package geo

fun Iterable<GeoLocation>.minOf() = minCorner()

fun Iterable<GeoLocation>.maxOf() = maxCorner()

/**
 * Axes are reduced independently: points (1, 5) and (3, 2) give the corner (1, 2).
 */
private fun Iterable<GeoLocation>.minCorner() =
        GeoLocation(map { it.latitude }.minOrNull()!!, map { it.longitude }.minOrNull()!!)

private fun Iterable<GeoLocation>.maxCorner() =
        GeoLocation(map { it.latitude }.maxOrNull()!!, map { it.longitude }.maxOrNull()!!)

/**
 * Passing all four corners meets the two-point minimum and yields the box covering both.
 */
fun BoundingBox.union(other: BoundingBox) = BoundingBox(min, max, other.min, other.max)
