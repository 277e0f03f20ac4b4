/*
 * Renders a fixed list of offer summaries, one ProductViewHolder per row. The list comes in
 * through the constructor and there is no method to replace it, so showing different items needs a
 * new adapter instance.
 */
package ride.creation.bottomsheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ProductItemBinding
import offer.Offer

class ProductAdapter(private val items: List<Offer.OfferSummary>) :
    RecyclerView.Adapter<ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
            ProductItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // shuffleHidden is true only at items.lastIndex: the final row has no change after it.
        holder.bind(items[position], shuffleHidden = position == items.lastIndex)
    }

    /**
     * The count follows the constructor list, so an empty list draws no rows.
     */
    override fun getItemCount(): Int = items.size
}
