package ridestatus

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import app.logging.Logger
import app.maps.CameraMoves
import app.maps.MapController
import app.maps.model.MapMarker
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import destination.TicketShop
import ui.navigation.fragment.Navigator

enum class RideStatusAction { TicketAction, DetailsAction, DoneAction }

/** Where the camera goes: around all [points], or to one. */
sealed class MapUpdate {
    data class FitBounds(val points: List<LatLng>) : MapUpdate()
    data class Center(val point: LatLng) : MapUpdate()
}

/** Moves the camera of [map] for each update, clear of the bottom sheet. */
class MapUpdateListener(private val map: MapController, private val resources: Resources) {
    fun onMapUpdate(update: MapUpdate) = when (update) {
        is MapUpdate.FitBounds -> {
            val bounds = update.points.fold(LatLngBounds.builder()) { builder, point -> builder.include(point) }.build()
            map.animateCamera(CameraMoves.newLatLngBounds(bounds, (48 * resources.displayMetrics.density).toInt()), DURATION, null)
        }
        is MapUpdate.Center -> map.animateCamera(CameraMoves.newCameraPosition(CameraPosition(update.point, 16f, 0f, 0f)), DURATION, null)
    }

    fun onBottomSheetHeightChanged(height: Int) = map.setMapPadding(0, 0, 0, height)

    private companion object {
        const val DURATION = 300
    }
}

/** [block] runs when a touch on this view starts. */
@SuppressLint("ClickableViewAccessibility")
fun View.setOnTouch(block: () -> Unit) = setOnTouchListener { _, event ->
    if (event.actionMasked == MotionEvent.ACTION_DOWN) block()
    false
}

fun MapController.setOnMarkerClick(block: (MapMarker) -> Unit) = setOnMarkerClickListener {
    block(it)
    true
}

fun MapController.setMapPadding(left: Int, top: Int, right: Int, bottom: Int) = setContentPadding(left, top, right, bottom)

/** The map's bottom padding follows the sheet: [peek] when collapsed, [height] when expanded. */
fun MapController.setPadding(height: Int, peek: Int, offset: Float) =
    setContentPadding(0, 0, 0, (peek + (height - peek) * offset).toInt())

/** Opens the ticket shop; a shop for one product and option has no screen, so it is logged. */
fun openCalriVik(navigator: Navigator, productId: String, optionId: String) {
    Logger.info("RideStatus", "Ticket shop for product $productId, option $optionId")
    navigator.navigate(TicketShop(null))
}
