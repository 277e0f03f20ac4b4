/*
 * Converts between the Google Maps LatLng types and the app's GeoLocation and BoundingBox, and
 * builds a camera viewport from a point and zoom; a box's min becomes the bounds' south-west
 * corner.
 */
package app.map.convert

import app.map.viewport.MapViewport
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import geo.BoundingBox
import geo.GeoLocation

fun LatLng.toGeoLocation() = GeoLocation(latitude, longitude)

fun GeoLocation.toLatLng() = LatLng(latitude, longitude)

fun BoundingBox.toLatLngBounds() = LatLngBounds(min.toLatLng(), max.toLatLng())

fun viewportOf(location: GeoLocation, zoom: Float) = MapViewport.Camera(location.latitude, location.longitude, zoom)
