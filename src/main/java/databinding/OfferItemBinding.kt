/*
 * Binds one offer row: its start time, duration, price, arrival, walk and change texts and the
 * nested products list. Each view is looked up with findViewById while the object is built, so the
 * lookups run once per inflate. inflate passes attachToParent straight to the inflater, while the
 * Java bindings add the view by hand.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dormeria.feature.ride.creation.R

/** Binds the offer_item layout: one offer of the offers list. */
class OfferItemBinding private constructor(private val rootView: View) : ViewBinding {
    val startTimeTextView: TextView = rootView.findViewById(R.id.startTimeTextView)
    val durationTextView: TextView = rootView.findViewById(R.id.durationTextView)
    val priceTextView: TextView = rootView.findViewById(R.id.priceTextView)
    val arrivalTimeTextView: TextView = rootView.findViewById(R.id.arrivalTimeTextView)
    val walkDurationTextView: TextView = rootView.findViewById(R.id.walkDurationTextView)
    val changeNumTextView: TextView = rootView.findViewById(R.id.changeNumTextView)
    val productsRecyclerView: RecyclerView = rootView.findViewById(R.id.productsRecyclerView)

    override fun getRoot() = rootView

    /**
     * When attachToParent is true, LayoutInflater.inflate returns parent rather than the row, so
     * the root and every lookup would then be the parent.
     */
    companion object {
        /**
         * JvmStatic lets Java call OfferItemBinding.inflate as a static method, like the other
         * bindings.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            OfferItemBinding(inflater.inflate(R.layout.offer_item, parent, attachToParent))
    }
}
