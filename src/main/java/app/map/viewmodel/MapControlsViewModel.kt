/*
 * Backs the buttons over the map: drawer menu, back, my location and product switch, and their
 * visibility and analytics events. Visibility streams read the ride's steps and pushed flag, the
 * product list and the inbox as flows. My location needs a location permission first and then
 * moves the viewport and sets the point from the newest last-known fix.
 */
package app.map.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsEvent
import app.analytics.MapBackClicked
import app.analytics.MapMenuClicked
import app.analytics.MapMyLocationClicked
import app.analytics.MapProductClicked
import app.component.AppComponent
import app.inbox.InboxMessagesProvider
import app.location.LocationState
import app.map.viewport.MapViewport
import app.text.UiText
import com.dormeria.feature.ride.creation.R
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import model.Products
import ride.creation.viewmodel.RideViewModel
import ride.creation.viewmodel.RideViewModel.Step
import java.util.Optional

/** The buttons over the map: drawer menu, back, my location and product. */
class MapControlsViewModel internal constructor(private val ride: RideViewModel) {
    fun onMenuClicked() = AppComponent.instance.drawerRepository.openDrawer()

    /** Asks for the location permission, or moves the map to the last known position. */
    fun onMyLocationClicked(activity: Activity) {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Permission is requested only when neither is granted; coarse alone is enough to
        // continue.
        if (permissions.none { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(activity, permissions, LOCATION_REQUEST)
            return
        }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        @Suppress("MissingPermission")
        val fix = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return ride.message(UiText.of(R.string.no_location_fix))
        // Zoom 15 centres the map on the fix before the point is set there.
        ride.viewport.onNext(MapViewport.Camera(fix.latitude, fix.longitude, 15f))
        ride.setPointFromMap(fix.latitude, fix.longitude)
    }

    fun onBackClicked() = ride.back()

    /** Offers the next product to confirm in the product step. */
    fun onProductSelectionClicked() {
        val products = Products.available.value!!
        val current = products.indexOf(Products.current.value!!.orElse(null))
        // Wraps to the first product: with 3 products and current index 2, (2+1)%3 is 0. An
        // unknown current gives index -1 and picks product 0. An empty list gives size 1 for the
        // modulo, and getOrNull finds nothing, so nothing is picked.
        products.getOrNull((current + 1) % products.size.coerceAtLeast(1))?.let(Products::pick)
    }

    /** The menu on the home screen's first step; back everywhere else. */
    fun menuButtonVisible() = ride.steps.map { it.size == 1 && !ride.pushed }.asFlow()

    /**
     * Always the opposite of menuButtonVisible().
     */
    fun backButtonVisible() = ride.steps.map { it.size > 1 || ride.pushed }.asFlow()

    /**
     * Always enabled, whatever the permission or provider state.
     */
    fun myLocationState(): Flow<LocationState> = flowOf(LocationState.Enabled)

    /** Unread messages wait in the drawer's message center. */
    fun notificationDotVisible(): Flow<Boolean> = InboxMessagesProvider.instance().map { messages -> messages.any { !it.isRead } }

    /** While the points are set, when there is more than one product. */
    fun productSelectionButtonVisible() = Observable.combineLatest(Products.available, ride.step) { products, step ->
        products.size > 1 && step <= Step.ARRIVAL
    }.asFlow()

    /**
     * Each click stream emits its one fixed event and completes.
     */
    fun menuClickEvent(): Flow<Optional<AnalyticsEvent>> = flowOf(Optional.of(MapMenuClicked))

    fun locationClickEvent(): Flow<Optional<AnalyticsEvent>> = flowOf(Optional.of(MapMyLocationClicked))

    fun backClickEvent(): Flow<Optional<AnalyticsEvent>> = flowOf(Optional.of(MapBackClicked))

    fun productClickEvent(): Flow<Optional<AnalyticsEvent>> = flowOf(Optional.of(MapProductClicked))

    private companion object {
        const val LOCATION_REQUEST = 7
    }
}
