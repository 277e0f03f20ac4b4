/*
 * Binds one ride offer to a list row. The whole row becomes an accessible button that hands the
 * offer to the click callback, the text fields are filled from the offer, and a nested grid lists
 * the offer's products.
 */
package ride.creation.bottomsheet

import accessibility.AccessibilityRole
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.helpers.setDoubleTapAction
import app.ui.helpers.setRoleDescription
import databinding.OfferItemBinding
import offer.Offer
import offer.arrivalTimeText
import offer.spanCount
import ridecreation.StringIds
import viewutils.setUiText

internal class OfferViewHolder(
    private val binding: OfferItemBinding,
    private val onItemClicked: (Offer) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: Offer) = with(itemView) {
        setRoleDescription(AccessibilityRole.Button)
        setDoubleTapAction(context.getString(StringIds.selectRideOfferAction))
        setOnClickListener { onItemClicked(item) }
        binding.startTimeTextView.setUiText(item.startTime)
        binding.durationTextView.setUiText(item.duration)
        binding.priceTextView.setUiText(item.price)
        binding.arrivalTimeTextView.text = item.arrivalTimeText()
        binding.walkDurationTextView.setUiText(item.walkDuration)
        binding.changeNumTextView.setUiText(item.changeNum)
        binding.productsRecyclerView.adapter = ProductAdapter(item.products)
        // While layout is suppressed, the nested list holds back its layout requests, so it stays
        // fixed inside the row.
        binding.productsRecyclerView.suppressLayout(true)
        // The grid's column count comes from the offer, and each product takes spanSize of those
        // columns: with 4 columns, a product with span 2 fills half a row.
        val layoutManager = GridLayoutManager(this.context, item.spanCount())
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = item.products[position].spanSize
        }
        binding.productsRecyclerView.layoutManager = layoutManager
    }
}
