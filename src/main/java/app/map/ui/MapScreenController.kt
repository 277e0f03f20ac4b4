/*
 * Connects a map view to a view model, sending camera events to the view model and drawing its
 * state back as markers, clustered places and areas, JSON route layers, polylines, a center pin
 * and camera moves. setUpListeners reports drags, app-driven moves and the idle viewport;
 * bindViews styles the map, sets padding and the first camera position, builds the clusterers and
 * resolves the fixed marker holders and the track line; observeViewModel subscribes to every
 * stream. The Job fields are written by the markerClickJobs stream and cancelled by the cluster
 * click listeners, and cameraAnimator is shared by the track observers and addTrack.
 */
package app.map.ui

import android.animation.Animator
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.design.R as DesignR
import app.dispatch.StateDispatcher
import app.dispatch.ViewEventDispatcher
import app.logging.LogLevel
import app.logging.Logger
import app.map.R
import app.map.areas.AreaClusterRenderer
import app.map.convert.toGeoLocation
import app.map.convert.toLatLng
import app.map.convert.toLatLngBounds
import app.map.convert.viewportOf
import app.map.markers.MapPlaceItem
import app.map.markers.MarkerInfoWindowAdapter
import app.map.markers.PlaceClusterRenderer
import app.map.markers.pointOfInterestIcons
import app.map.markers.stationIcons
import app.map.model.AreaItem
import app.map.model.Track
import app.map.pin.CenterPinMode
import app.map.viewmodel.MapViewModel
import app.map.viewport.MapViewport
import app.maps.CameraMove
import app.maps.CameraMoves
import app.maps.MapController
import app.maps.camera.animateToBounds
import app.maps.camera.applyMapStyle
import app.maps.clustering.MarkerClusterer
import app.maps.clustering.render.MarkerClusterRenderer
import app.maps.model.DotPart
import app.maps.model.GapPart
import app.maps.model.MapMarker
import app.maps.model.MapPolyline
import app.maps.model.PatternPart
import app.maps.model.PolylineStyle
import app.optional.component1
import app.lifecycle.observe
import app.lifecycle.observe as observeNullable
import app.ui.helpers.fadeShown
import app.ui.helpers.setShown
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import geo.GeoLocation
import geo.union
import kotlinx.coroutines.Job

/**
 * Map listeners are wired in setUpListeners, markers and clusterers are built in bindViews,
 * and view model streams are observed in observeViewModel.
 */
class MapScreenController(
    private val fragment: RideCreationFragment,
    private val viewModel: MapViewModel,
    private val map: MapController
) : MapScreenComponent {
    /**
     * Latest track animation; the trackPoints observer cancels it before starting a new one, while
     * addTrack just overwrites it.
     */
    private var cameraAnimator: Animator? = null
    /**
     * Jobs received from markerClickJobs; a place-cluster click cancels this one before zooming to
     * the cluster.
     */
    private var boundsFitTask: Job? = null
    /**
     * Cancelled when a single place item is clicked, before the new place is reported.
     */
    private var selectTask: Job? = null
    /**
     * Cancelled when a place info window is clicked, before the click is reported.
     */
    private var tapTask: Job? = null
    /**
     * Pixel padding passed to newLatLngBounds in boundsUpdate, so bounds fits keep this margin
     * from the map edges.
     */
    private val cameraPaddingPx: Int =
        fragment.resources.getDimensionPixelSize(DesignR.dimen.map_bounds_padding)

    // Resolved in bindViews once the map is set up.
    private val originMarkers = DeferredValue<MapMarker>()
    private val walkingMarkers = DeferredValue<MapMarker>()
    private val toMarkers = DeferredValue<MapMarker>()
    private val busMarkers = DeferredValue<MapMarker>()
    private val arrivalMarkers = DeferredValue<MapMarker>()
    /**
     * Receives the trackPoints animation; it is visible only while trackPoints carries a non-null
     * list.
     */
    private val trackLine = DeferredValue<MapPolyline>()

    /**
     * Shared marker event dispatcher: it is the map's marker click listener, and every clusterer
     * and JSON layer is built on it.
     */
    private val clusterManager = ViewEventDispatcher(map)
    /**
     * Station marker subscription, cleared and refilled on every stations() emission.
     */
    private val stationMarkers = clusterManager.createSubscription()

    /**
     * Dispatcher for track polylines; the track line uses a separate StateDispatcher created in
     * bindViews.
     */
    private val polylineManager = StateDispatcher(map)
    /**
     * Holds the tracks() polylines; addTrack reads its last polyline right after subscribing a new
     * one.
     */
    private val polylineCollection = polylineManager.createSubscription()

    /**
     * Departure and arrival trip layers show a trip card's layerJson with applyTripStyle, or clear
     * when the card is null.
     */
    private var departureLines = JsonLayerController(map, clusterManager)
    private var arrivalLines = JsonLayerController(map, clusterManager)
    /**
     * Route layer styled with applyRouteStyle instead of the trip style.
     */
    private val routeLines = JsonLayerController(map, clusterManager)

    /**
     * Point-of-interest and station clusterers are kept apart so each gets its own icon factory in
     * setupPlaceCluster.
     */
    private val poiClusterer = MarkerClusterer<MapPlaceItem>(
        fragment.requireContext(), map, clusterManager
    )

    private val stationClusterer = MarkerClusterer<MapPlaceItem>(
        fragment.requireContext(), map, clusterManager
    )

    /**
     * Asks the view model for a marker's content; the reply arrives through infoWindowContent,
     * which hands it to showContent.
     */
    private val infoWindowAdapter = MarkerInfoWindowAdapter(
        fragment.requireContext(),
    ) { marker -> viewModel.onInfoWindowRequested(marker) }

    /**
     * Area clusterer whose algorithm is set at construction, before setupAreaCluster and before
     * any items are added.
     */
    private val areaClusterer = MarkerClusterer<AreaItem>(
        fragment.requireContext(), map, clusterManager
    ).apply {
        setAlgorithm(clusterAlgorithm(120))
    }

    override fun setUpListeners() {
        // Closure state shared by the listeners: a move is reported at most once between two idle
        // events.
        var deviatedFromState = false
        var mapDragged = false
        // A move that leaves the camera target equal to the last idle target, such as a zoom about
        // the same center, is never reported.
        var lastCameraIdleTarget = map.cameraPosition.target
        map.setOnMoveStartedListener { reason ->
            // Reason 1: the move was started by a user gesture
            mapDragged = reason == 1
        }
        map.setOnMoveListener {
            // Example: a drag fires many move events; the first whose target differs sets the flag
            // and calls onMapDragged and clearSelection once, and later events are ignored until
            // idle.
            if (!deviatedFromState && (lastCameraIdleTarget != map.cameraPosition.target)) {
                deviatedFromState = true

                if (mapDragged) {
                    viewModel.onMapDragged()
                    viewModel.clearSelection()
                } else {
                    viewModel.onCameraMovedByApp()
                }
            }
        }

        // Clusterers recluster first on each idle, then the reported state is reset, then the view
        // model gets the new viewport.
        map.setOnIdleListener {
            areaClusterer.onCameraIdle()
            poiClusterer.onCameraIdle()
            stationClusterer.onCameraIdle()

            if (deviatedFromState) {
                deviatedFromState = false
                // Later moves are compared against this new resting target.
                lastCameraIdleTarget = map.cameraPosition.target
            }
            val cameraPosition = map.cameraPosition
            viewModel.onCameraIdle(
                viewportOf(
                    cameraPosition.target.toGeoLocation(),
                    cameraPosition.zoom
                )
            )
        }
        map.setOnMapClickListener { viewModel.clearSelection() }
    }

    /**
     * Order matters: clusterers get their renderers and listeners before the shared dispatcher
     * becomes the map's marker click listener.
     */
    override fun bindViews() {
        map.applyMapStyle(fragment.requireContext())
        fragment.binding.mapScreen.mapControls.attach(map)
        setupPoiCluster(poiClusterer)
        setupStationCluster(stationClusterer)
        setupAreaCluster(areaClusterer)

        map.setOnMarkerClickListener(clusterManager)

        // One subscription holds all five fixed markers; the track line sits on its own
        // dispatcher, apart from polylineCollection.
        val markerSubscription = clusterManager.createSubscription()
        val polylineSubscription = StateDispatcher(map).createSubscription()

        val transitionHeight =
            fragment.resources.getDimensionPixelSize(DesignR.dimen.map_bottom_padding)
        // Only the bottom edge is padded, so centering and bounds fits leave that strip of the map
        // free.
        map.setContentPadding(
            0,
            0,
            0,
            transitionHeight
        )

        // Jumps without animation to the view model's first viewport before any markers are added.
        map.moveCamera(buildCameraUpdate(viewModel.initialViewport()))

        originMarkers.resolve(addOriginMarker(markerSubscription))
        walkingMarkers.resolve(
            addIconMarker(
                markerSubscription,
                fragment.requireContext(),
                DesignR.drawable.ic_marker_walking
            )
        )
        toMarkers.resolve(
            addIconMarker(
                markerSubscription,
                fragment.requireContext(),
                DesignR.drawable.ic_marker_destination
            )
        )
        busMarkers.resolve(
            addIconMarker(
                markerSubscription,
                fragment.requireContext(),
                DesignR.drawable.ic_marker_bus
            )
        )
        arrivalMarkers.resolve(
            addIconMarker(
                markerSubscription,
                fragment.requireContext(),
                DesignR.drawable.ic_marker_arrival
            )
        )
        trackLine.resolve(
            addTrackPolyline(
                polylineSubscription,
                fragment.requireContext()
            )
        )

        fragment.binding.mapScreen.mapBanner.title.setText(R.string.map_banner_title)
        setupWatermark(fragment)
        fragment.binding.mapScreen.actionButton.setOnAction {
            viewModel.onActionButtonClicked()
        }

    }

    override fun observeViewModel() {
        // Animates over 500 ms only when needsCameraUpdate says the current position differs; any
        // exception from animateCamera is caught, so the stream keeps being observed.
        val updateCamera = { mapViewport: MapViewport ->
            val current = map.cameraPosition
            if (needsCameraUpdate(current, mapViewport)) {
                val cameraUpdate = buildCameraUpdate(mapViewport)
                try {
                    map.animateCamera(cameraUpdate, 500, null)
                } catch (e: Exception) {
                }
            }
        }
        observe(fragment, viewModel.viewportUpdates(), updateCamera)
        observe(
            fragment,
            viewModel.mapGesturesEnabled()
        ) { map.uiSettings().setGesturesEnabled(it) }

        // Location streams emit a wrapper unpacked by the app.optional component1, so location may
        // be null when given to moveMarker.
        observe(
            fragment,
            viewModel.pickupLocation()
        ) { (location) ->
            moveMarker(
                originMarkers,
                location
            )
        }
        observe(
            fragment,
            viewModel.walkingLocation()
        ) { (location) ->
            moveMarker(
                walkingMarkers,
                location
            )
        }
        observe(
            fragment,
            viewModel.destinationLocation()
        ) { (location) ->
            moveMarker(
                toMarkers,
                location
            )
        }
        observe(
            fragment,
            viewModel.busLocation()
        ) { (location) ->
            moveMarker(
                busMarkers,
                location
            )
        }
        observe(
            fragment,
            viewModel.arrivalLocation()
        ) { (location) ->
            moveMarker(
                arrivalMarkers,
                location
            )
        }


        // Cancelling first stops an earlier animation from still driving the line while a new
        // point list starts animating.
        observe(
            fragment,
            viewModel.trackPoints()
        ) { (points) ->
            cameraAnimator?.cancel()
            trackLine.update {
                if (points != null) {
                    cameraAnimator = animateTrack(this, points, 800L, 1000L, 0.06)
                }
                setVisible(points != null)
            }
        }
        // Each emission fully replaces the station markers; the holder returned by
        // addStationMarker is not kept.
        observe(
            fragment,
            viewModel.stations()
        ) {
            stationMarkers.clearAll()
            it.forEach { storedStation ->
                addStationMarker(
                    storedStation.location,
                    storedStation.iconRes
                )
            }
        }
        // Clearing before re-adding keeps only the latest track list on the map.
        observe(
            fragment,
            viewModel.tracks()
        ) {
            polylineCollection.clearAll()
            it.forEach(::addTrack)
        }
        observeNullable(
            fragment,
            viewModel.departureTripCard()
        ) { tripCard ->
            if (tripCard == null) {
                departureLines.clear()
            } else {
                departureLines.show(tripCard.layerJson) {
                    applyTripStyle(
                        this,
                        tripCard
                    )
                }
            }
        }

        observeNullable(
            fragment,
            viewModel.arrivalTripCard()
        ) { tripCard ->
            if (tripCard == null) {
                arrivalLines.clear()
            } else {
                arrivalLines.show(tripCard.layerJson) { applyTripStyle(this, tripCard) }
            }
        }
        // Example: Departure or Arrival shows the pin with that icon, null hides it, and any other
        // mode leaves the pin as it was while the shadow stays shown for every non-null mode.
        observe(
            fragment,
            viewModel.centerPinMode()
        ) { (mode) ->
            val pin =
                fragment.binding.mapScreen.mapCenterPin
            when (mode) {
                null -> pin.setShown(
                    false
                )
                CenterPinMode.Departure -> {
                    pin.setShown(true)
                    fragment.binding.mapScreen.mapCenterPin.setImageResource(
                        DesignR.drawable.ic_pin_departure
                    )
                }
                CenterPinMode.Arrival -> {
                    pin.setShown(true)
                    fragment.binding.mapScreen.mapCenterPin.setImageResource(
                        DesignR.drawable.ic_pin_arrival
                    )
                }
                else -> Unit
            }
            fragment.binding.mapScreen.mapCenterPinShadow.setShown(
                mode != null
            )
        }
        // Raised lifts the pin by pinRaiseOffset; otherwise it animates back to zero offset.
        observe(
            fragment,
            viewModel.centerPinRaised()
        ) { raised ->
            val offset = if (raised) pinRaiseOffset() else 0f
            animatePinOffset(
                fragment.binding.mapScreen.mapCenterPin,
                offset
            )
        }
        observe(
            fragment,
            viewModel.serviceAreaError()
        ) {
            fragment.binding.mapScreen.serviceAreaErrorBubble.fadeShown(it)
        }
        observe(
            fragment,
            viewModel.pointsOfInterest()
        ) {
            replaceItems(
                poiClusterer,
                it
            )
        }
        observe(
            fragment,
            viewModel.stationItems()
        ) {
            replaceItems(
                stationClusterer,
                it
            )
        }
        observe(
            fragment,
            viewModel.infoWindowContent()
        ) {
            // The marker and its new content come together, so the adapter is filled before the
            // window is shown again.
            val (marker, content) = it
            infoWindowAdapter.showContent(content)
            // Re-open an already shown info window so it picks up the new content
            if (marker.isInfoWindowShown()) {
                marker.showInfoWindow()
            }
        }

        // Stores the view model's jobs so the place listeners can cancel them on the next click.
        observe(
            fragment,
            viewModel.markerClickJobs()
        ) { (boundsFit, select, tap) ->
            boundsFitTask = boundsFit
            selectTask = select
            tapTask = tap
        }

        // A null list clears every area; clustering runs in both cases so the change shows without
        // waiting for the camera to go idle.
        observeNullable(
            fragment,
            viewModel.areaItems()
        ) {
            if (it != null) {
                areaClusterer.clearItems()
                areaClusterer.addItems(it)
            } else {
                areaClusterer.clearItems()
            }
            areaClusterer.cluster()
        }
        observeNullable(
            fragment,
            viewModel.routeLayer()
        ) { tripCard ->
            if (tripCard != null) {
                routeLines.show(tripCard.layerJson) {
                    applyRouteStyle(
                        this,
                        fragment.requireContext()
                    )
                }
            } else {
                routeLines.clear()
            }
        }
    }

    /**
     * Dashed tracks use a dot-and-gap pattern with dashGapLength; otherwise the pattern is null.
     */
    private fun addTrack(track: Track) {
        val pattern = if (track.dashed) {
            listOf<PatternPart>(DotPart(), GapPart(dashGapLength()))
        } else {
            null
        }
        val options = PolylineStyle()
            .pattern(pattern)
            .color(ResourcesCompat.getColor(fragment.resources, track.colorRes, null))
            .add(track.from.toLatLng(), track.to.toLatLng())
        // The new polyline is taken as the last one in the collection; with several tracks,
        // cameraAnimator ends up holding only the last track's animation.
        polylineCollection.subscribe(options)
        cameraAnimator = animateTrack(
            polylineCollection.polylines().last() as MapPolyline,
            listOf(track.from, track.to),
            800L,
            1000L,
            0.06
        )
    }

    /**
     * Creates a station marker on the station subscription and moves it to the location; the
     * returned holder is already resolved.
     */
    private fun addStationMarker(location: GeoLocation, iconRes: Int): DeferredValue<MapMarker> {
        val markers = DeferredValue<MapMarker>()
        markers.resolve(addIconMarker(stationMarkers, fragment.requireContext(), iconRes))
        moveMarker(markers, location)
        return markers
    }

    private fun setupPoiCluster(clusterer: MarkerClusterer<MapPlaceItem>) {
        setupPlaceCluster(clusterer, pointOfInterestIcons(fragment.requireContext()))
    }

    private fun setupStationCluster(clusterer: MarkerClusterer<MapPlaceItem>) {
        setupPlaceCluster(clusterer, stationIcons(fragment.requireContext()))
    }

    /**
     * The renderer gets the given icon factory, so the POI and station clusterers differ only in
     * their icons.
     */
    private fun setupPlaceCluster(
        clusterer: MarkerClusterer<MapPlaceItem>,
        iconFactory: (MapPlaceItem) -> Any?
    ) {
        attachPlaceListeners(
            clusterer,
            PlaceClusterRenderer(fragment.requireContext(), map, clusterer, iconFactory)
        )
    }

    private fun attachPlaceListeners(
        clusterer: MarkerClusterer<MapPlaceItem>,
        renderer: MarkerClusterRenderer<MapPlaceItem>
    ) {
        // Zoom to fit all places of the tapped cluster
        clusterer.setOnClusterClickListener { cluster ->
            boundsFitTask?.let { it.cancel() }
            viewModel.clearSelection()
            val builder = LatLngBounds.builder()
            for (item in cluster.items) {
                builder.include(item.position)
            }
            // The bounds cover every item's position, and returning true consumes the click.
            map.animateToBounds(builder.build())
            true
        }
        clusterer.setOnItemClickListener { item ->
            viewModel.clearSelection()
            selectTask?.let { it.cancel() }
            viewModel.onPlaceClicked(item.placeId)
            // Returning false leaves the click unconsumed after the selection is reported.
            false
        }
        // Both place clusterers share one info window adapter.
        clusterer.markerCollection().setInfoViewListener(infoWindowAdapter)
        clusterer.setOnItemInfoWindowClickListener { item ->
            tapTask?.let { it.cancel() }
            viewModel.onPlaceInfoWindowClicked(item.placeId)
        }
        clusterer.setRenderer(renderer)
    }

    private fun setupAreaCluster(clusterer: MarkerClusterer<AreaItem>) {
        val context = fragment.requireContext()
        clusterer.setRenderer(AreaClusterRenderer(context, map, clusterer))
        // Zoom to the union of all areas in the tapped cluster
        clusterer.setOnClusterClickListener { cluster ->
            val bounds = cluster.items
                .map { it.bounds }
                .reduce { acc, box -> acc.union(box) }
            map.animateToBounds(bounds.toLatLngBounds())
            true
        }
        // Area markers have no info window view.
        clusterer.markerCollection().setInfoViewListener(null)
        clusterer.setOnItemClickListener { item ->
            viewModel.onAreaClicked(item.id)
            map.animateToBounds(item.bounds.toLatLngBounds())
            // Reports the area, zooms to its own bounds and consumes the click.
            true
        }
    }

    /**
     * A Camera viewport becomes an exact target and zoom; a Bounds viewport becomes a bounds fit
     * with cameraPaddingPx.
     */
    private fun buildCameraUpdate(viewport: MapViewport): CameraMove = when (viewport) {
        is MapViewport.Camera -> cameraPositionUpdate(viewport)
        is MapViewport.Bounds -> boundsUpdate(viewport)
    }

    private fun cameraPositionUpdate(viewport: MapViewport.Camera): CameraMove {
        val position = with(CameraPosition.Builder()) {
            target(LatLng(viewport.latitude, viewport.longitude))
            zoom(viewport.zoom)
            build()
        }
        return CameraMoves.newCameraPosition(position)
    }

    private fun boundsUpdate(viewport: MapViewport.Bounds): CameraMove =
        CameraMoves.newLatLngBounds(viewport.bounds.toLatLngBounds(), cameraPaddingPx)

    /**
     * Moves the map's watermark view, found by tag, to the horizontal center; if it is missing or
     * its parent is not a RelativeLayout, an error is logged when enabled and nothing changes.
     */
    private fun setupWatermark(fragment: Fragment) {
        val watermark = fragment.requireView().findViewWithTag<View>("GoogleWatermark")
        if (watermark == null) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(fragment, "Failed to center google logo. View not found", null)
            }
            return
        }
        if (watermark.layoutParams !is RelativeLayout.LayoutParams) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(fragment, "Failed to center google logo. Not in a RelativeLayout", null)
            }
            return
        }
        (watermark.layoutParams as RelativeLayout.LayoutParams).run {

            // Side anchors are cleared first, because a left or right anchor would keep the view
            // on that side even with CENTER_HORIZONTAL set.
            addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
            addRule(RelativeLayout.ALIGN_PARENT_START, 0)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            addRule(RelativeLayout.ALIGN_PARENT_END, 0)
            addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            // Assigning the params again makes the view lay out with the changed rules.
            watermark.layoutParams = this
        }
    }
}
