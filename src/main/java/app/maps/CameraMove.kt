/*
 * Camera moves as plain values, either to a full camera position or to fit bounds with padding,
 * which MapController.moveCamera and animateCamera take.
 */
package app.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds

/** Where a camera move goes. */
sealed class CameraMove {
    data class ToPosition(val position: CameraPosition) : CameraMove()
    data class ToBounds(val bounds: LatLngBounds, val padding: Int) : CameraMove()
}

object CameraMoves {
    fun newCameraPosition(position: CameraPosition): CameraMove = CameraMove.ToPosition(position)

    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraMove = CameraMove.ToBounds(bounds, padding)
}
