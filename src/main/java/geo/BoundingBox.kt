/*
 * Builds a box from geographic points: the min corner takes the smallest latitude and longitude,
 * the max corner the largest, each axis separately, so a corner need not be one of the points.
 * Union reruns this over the four corners of both boxes.
 */
package geo

class BoundingBox private constructor(val min: GeoLocation, val max: GeoLocation) {
    constructor(points: Iterable<GeoLocation>) : this(points.minOf(), points.maxOf()) {
        val count = points.count()
        // The corners are computed before this check, so an empty input fails at the !! in
        // minCorner first. Two identical points still pass.
        require(count >= 2) { "Cannot create a bounding box out of only $count points" }
    }

    constructor(first: GeoLocation, second: GeoLocation, vararg points: GeoLocation) : this(listOf(first, second) + points.asList())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BoundingBox

        if (min != other.min) return false
        if (max != other.max) return false

        return true
    }

    override fun hashCode(): Int = min.hashCode() * 31 + max.hashCode()

    override fun toString(): String = "BoundingBox(min=$min, max=$max)"
}

fun Iterable<GeoLocation>.minOf() = minCorner()

fun Iterable<GeoLocation>.maxOf() = maxCorner()

private fun Iterable<GeoLocation>.minCorner() =
        GeoLocation(map { it.latitude }.minOrNull()!!, map { it.longitude }.minOrNull()!!)

private fun Iterable<GeoLocation>.maxCorner() =
        GeoLocation(map { it.latitude }.maxOrNull()!!, map { it.longitude }.maxOrNull()!!)

fun BoundingBox.union(other: BoundingBox) = BoundingBox(min, max, other.min, other.max)
