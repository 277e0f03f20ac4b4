/*
 * Gives typed access to the three views of the product_item layout, found once in the inflated
 * root when inflate constructs the binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.dormeria.feature.ride.creation.R

/** Binds the product_item layout: one leg in an offer's row. */
class ProductItemBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * findViewById returns a platform type, so storing it in a non-null property makes a missing
     * id fail with an exception at construction.
     */
    val badge: ImageView = rootView.findViewById(R.id.badge)
    val icon: ImageView = rootView.findViewById(R.id.icon)
    val shuffle: View = rootView.findViewById(R.id.shuffle)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ProductItemBinding(inflater.inflate(R.layout.product_item, parent, attachToParent))
    }
}
