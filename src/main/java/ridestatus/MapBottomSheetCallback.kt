package ridestatus

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.maps.MapController

class MapBottomSheetCallback(
    private val map: MapController,
    vararg views: View,
) : BottomSheetBehavior.BottomSheetCallback() {

    private val views: Array<out View> = views
    private var behavior: BottomSheetBehavior<*>? = null

    override fun onStateChanged(bottomSheet: View, newState: Int) {
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // The behavior is looked up from the sheet on the first slide and reused after that.
        if (behavior == null) {
            behavior = BottomSheetBehavior.from(bottomSheet)
        }
        behavior?.let {
            // The map padding and the attached views only follow the sheet while it is moving
            when (it.state) {
                BottomSheetBehavior.STATE_DRAGGING,
                BottomSheetBehavior.STATE_SETTLING,
                    -> {
                    map.setPadding(bottomSheet.height, it.peekHeight, slideOffset)

                    // The offset is the sheet height minus the peek height, times 1 - slideOffset. With a
                    // height of 800 and a peek height of 200, offset 0 gives 600 and offset 1 gives 0.
                    views.forEach { view ->
                        view.translationY = (bottomSheet.height - it.peekHeight).toFloat() * (1 - slideOffset)
                    }
                }

            }
        }
    }
}
