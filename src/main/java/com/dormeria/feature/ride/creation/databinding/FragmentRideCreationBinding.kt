/*
 * Binds the ride creation layout and looks up each view eagerly while the binding is being
 * constructed. inflate inflates the layout and hands the result to bind, and bind calls the
 * private constructor. The map screen is wrapped in a nested binding built from its own view.
 */
package com.dormeria.feature.ride.creation.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.viewbinding.ViewBinding
import app.map.databinding.MapScreenBinding
import app.maps.MapHostView
import com.dormeria.feature.ride.creation.R
import com.dormeria.lib.dynamic.bottom.sheet.DynamicBottomSheet

/** Binds the fragment_ride_creation layout: map, the views over it, buttons and bottom sheet. */
class FragmentRideCreationBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The properties are initialised in declaration order. Each one has a non-null Kotlin type, so
     * a view missing from the layout throws NullPointerException when the binding is created.
     */
    val mapView: MapHostView = rootView.findViewById(R.id.mapView)
    /**
     * The nested binding receives only the mapScreen view, so its lookups search that subtree
     * rather than rootView.
     */
    val mapScreen: MapScreenBinding = MapScreenBinding.bind(rootView.findViewById(R.id.mapScreen))
    val topInsetSpace: Space = rootView.findViewById(R.id.topInsetSpace)
    val dynamicBottomSheet: DynamicBottomSheet = rootView.findViewById(R.id.dynamicBottomSheet)
    val snackbarAnchor: View = rootView.findViewById(R.id.snackbarAnchor)
    val menuButton: View = rootView.findViewById(R.id.menuButton)
    val menuButtonNotificationDot: View = rootView.findViewById(R.id.menuButtonNotificationDot)
    val backButton: View = rootView.findViewById(R.id.backButton)
    val myLocationButton: View = rootView.findViewById(R.id.myLocationButton)
    val productSelectionButton: View = rootView.findViewById(R.id.productSelectionButton)

    override fun getRoot() = rootView

    companion object {
        /**
         * attachToParent is passed straight to the inflater. When it is true, LayoutInflater
         * returns the parent instead of the inflated layout, so getRoot and all lookups then use
         * the parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_ride_creation, parent, attachToParent))

        @JvmStatic
        fun bind(rootView: View) = FragmentRideCreationBinding(rootView)
    }
}
