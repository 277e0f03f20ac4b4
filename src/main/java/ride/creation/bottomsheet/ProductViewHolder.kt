/*
 * Binds one OfferSummary to a product row by setting the badge label, shuffle visibility, icon and
 * a colored rounded badge.
 */
package ride.creation.bottomsheet

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dormeria.lib.api.models.ApiOfferedSolution
import databinding.ProductItemBinding
import offer.Offer.OfferSummary
import ridecreation.StringIds

class ProductViewHolder(
    private val binding: ProductItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: OfferSummary, shuffleHidden: Boolean) {
        // When name is null the content description is left unchanged, which in a recycled holder
        // keeps the previous item's text.
        item.name?.let {
            binding.badge.contentDescription = itemView.context.getString(StringIds.productContentDescription, it)
        }
        binding.shuffle.visibility = if (shuffleHidden) View.GONE else View.VISIBLE

        binding.icon.setImageResource(
            item.iconRes,
        )

        // The else branch resets rotation to 0, so a holder reused after a DRT item does not stay
        // turned.
        binding.icon.rotation = when (item.type) {
            ApiOfferedSolution.Hop.TransportMode.DRT -> 90f
            else -> 0f
        }

        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ContextCompat.getColor(itemView.context, item.colorRes))
            // Converts 4 dp to pixels, e.g. density 2.5 gives a 10 px radius.
            cornerRadius = itemView.resources.displayMetrics.density * 4
        }

        binding.badge.setImageDrawable(drawable)
    }
}
