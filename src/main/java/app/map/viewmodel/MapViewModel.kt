package app.map.viewmodel

import app.design.R
import app.map.markers.MapPlaceItem
import app.map.model.AreaItem
import app.map.model.Track
import app.map.model.TripCard
import app.map.pin.CenterPinMode
import app.map.viewport.MapViewport
import app.maps.model.MapMarker
import app.service.ApiResult
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop.TransportMode
import com.google.android.gms.maps.model.LatLng
import geo.BoundingBox
import geo.GeoLocation
import io.reactivex.Observable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import ride.creation.viewmodel.RideViewModel
import ride.creation.viewmodel.RideViewModel.Step
import java.util.Optional

/**
 * The map of the ride draft: the pin sets the departure or arrival where the user drags the map,
 * markers show the chosen points, and the chosen offer's legs are drawn as tracks.
 */
class MapViewModel internal constructor(private val ride: RideViewModel) {
    private val dragging = MutableStateFlow(false)
    private val infoWindows = MutableSharedFlow<Pair<MapMarker, String?>>(extraBufferCapacity = 1)

    fun onInfoWindowRequested(marker: MapMarker) {
        infoWindows.tryEmit(marker to ride.allStations.value!!.find { it.location.stationId == marker.tag }?.title)
    }

    fun onMapDragged() {
        dragging.value = true
    }

    /** Nothing on this map stays selected. */
    fun clearSelection() = Unit

    fun onCameraMovedByApp() = Unit

    /** After a drag, or at the start while there is no departure, the pin's point becomes the location being set. */
    fun onCameraIdle(viewport: MapViewport.Camera) {
        val dragged = dragging.value
        dragging.value = false
        if (dragged || ride.currentStep == Step.DEPARTURE && !ride.departure.value!!.isPresent) {
            ride.setPointFromMap(viewport.latitude, viewport.longitude)
        }
    }

    /** The point being set, else the departure, else all stations. */
    fun initialViewport(): MapViewport {
        val place = (if (ride.currentStep == Step.ARRIVAL) ride.arrival.value!!.orElse(null) else null) ?: ride.departure.value!!.orElse(null)
        val stations = ride.allStations.value!!.map { it.location.geo }
        return when {
            place != null -> MapViewport.Camera(place.location.latitude, place.location.longitude, 15f)
            stations.size >= 2 -> MapViewport.Bounds(BoundingBox(stations))
            else -> MapViewport.Camera(0.0, 0.0, 2f)
        }
    }

    fun onActionButtonClicked() {
        val step = ride.currentStep
        val set = if (step == Step.ARRIVAL) ride.arrival.value!!.isPresent else ride.departure.value!!.isPresent
        if (step in PIN_STEPS + Step.STATIONS && set && !ride.outsideArea.value!!) ride.proceed()
    }

    fun viewportUpdates(): Flow<MapViewport> = ride.viewport.asFlow()

    fun mapGesturesEnabled(): Flow<Boolean> = flowOf(true)

    /** Hidden while the pin sets it. */
    fun pickupLocation() = Observable.combineLatest(ride.departure, ride.step) { place, step ->
        if (step == Step.DEPARTURE) Optional.empty() else place.map { it.location.geo }
    }.asFlow()

    fun destinationLocation() = Observable.combineLatest(ride.arrival, ride.step) { place, step ->
        if (step == Step.ARRIVAL) Optional.empty() else place.map { it.location.geo }
    }.asFlow()

    /** Where the chosen offer's walk to the shuttle ends. */
    fun walkingLocation() = offerPoint { hops -> hops.first().takeIf { it.transportMode == TransportMode.WALK }?.to }

    /** Where the chosen offer's walk from the shuttle starts. */
    fun arrivalLocation() = offerPoint { hops -> hops.last().takeIf { it.transportMode == TransportMode.WALK }?.from }

    /** The vehicle of the user's next active ride, looked up again every [BUS_POLL_MS]. */
    fun busLocation(): Flow<Optional<GeoLocation>> = flow {
        while (true) {
            (ride.api.fetchActiveRides() as? ApiResult.Success)?.data?.let { rides ->
                emit(Optional.ofNullable(rides.firstNotNullOfOrNull { it.vehicle }).map { GeoLocation(it.latitude, it.longitude) })
            }
            delay(BUS_POLL_MS)
        }
    }

    private fun offerPoint(pick: (List<com.dormeria.lib.api.models.ApiOfferedSolution.Hop>) -> com.dormeria.lib.api.models.ApiStop?) =
        Observable.combineLatest(ride.offer, ride.step) { offer, step ->
            offer.filter { step == Step.BOOKING }.flatMap { Optional.ofNullable(pick(it.hops)) }.map { GeoLocation(it.latitude, it.longitude) }
        }.asFlow()

    /** A straight line between the two points while the offers are searched. */
    fun trackPoints() = Observable.combineLatest(ride.departure, ride.arrival, ride.step) { from, to, step ->
        if (step == Step.OFFERS && from.isPresent && to.isPresent) Optional.of(listOf(from.get().location.geo, to.get().location.geo)) else Optional.empty()
    }.asFlow()

    fun stations(): Flow<List<StationMarker>> = emptyFlow()

    /** The chosen offer's legs; walks dashed. */
    fun tracks() = Observable.combineLatest(ride.offer, ride.step) { offer, step ->
        offer.filter { step == Step.BOOKING }.map { o ->
            o.hops.map {
                val walk = it.transportMode == TransportMode.WALK
                Track(GeoLocation(it.from.latitude, it.from.longitude), GeoLocation(it.to.latitude, it.to.longitude), walk, if (walk) R.color.map_walk else R.color.map_track)
            }
        }.orElse(emptyList())
    }.asFlow()

    fun departureTripCard(): Flow<TripCard?> = emptyFlow()

    fun arrivalTripCard(): Flow<TripCard?> = emptyFlow()

    fun routeLayer(): Flow<TripCard?> = emptyFlow()

    fun centerPinMode() = ride.step.map {
        Optional.ofNullable(if (it == Step.DEPARTURE) CenterPinMode.Departure else if (it == Step.ARRIVAL) CenterPinMode.Arrival else null)
    }.asFlow()

    fun centerPinRaised(): Flow<Boolean> = dragging

    fun serviceAreaError() = Observable.combineLatest(ride.outsideArea, ride.step) { outside, step -> outside && step in PIN_STEPS }.asFlow()

    fun pointsOfInterest(): Flow<List<MapPlaceItem>> = emptyFlow()

    fun stationItems() = ride.allStations.map { list ->
        list.map { MapPlaceItem(LatLng(it.location.latitude, it.location.longitude), it.location.stationId.orEmpty()) }
    }.asFlow()

    fun infoWindowContent(): Flow<Pair<MapMarker, String?>> = infoWindows

    fun markerClickJobs(): Flow<Triple<Job?, Job?, Job?>> = emptyFlow()

    /** The service area as the box around the server's stations. */
    fun areaItems(): Flow<List<AreaItem>?> = ride.allStations.asFlow().map { list ->
        list.takeIf { it.size >= 2 }?.let { listOf(AreaItem(SERVICE_AREA, BoundingBox(it.map { station -> station.location.geo }))) }
    }

    /** A tapped station becomes the point being set. */
    fun onPlaceClicked(placeId: String) {
        val station = ride.allStations.value!!.find { it.location.stationId == placeId } ?: return
        if (ride.currentStep in PIN_STEPS + Step.STATIONS) ride.selectStation(station)
    }

    fun onPlaceInfoWindowClicked(placeId: String) = onPlaceClicked(placeId)

    fun onAreaClicked(@Suppress("UNUSED_PARAMETER") id: String) = Unit

    /** A station marker drawn without clustering. */
    data class StationMarker(val location: GeoLocation, val iconRes: Int)

    private companion object {
        val PIN_STEPS = setOf(Step.DEPARTURE, Step.ARRIVAL)
        const val SERVICE_AREA = "service-area"
        const val BUS_POLL_MS = 10_000L
    }
}
