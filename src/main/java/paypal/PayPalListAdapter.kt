/*
 * Shows PayPal accounts in a RecyclerView. setItems replaces the whole list, and each bound row
 * wires its delete button to onDelete.
 */
package paypal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.PayPalItemBinding

/** One row per PayPal account; the row's delete button reports its id and e-mail. */
class PayPalListAdapter(private val onDelete: (String, String) -> Unit) : RecyclerView.Adapter<PayPalItemViewHolder>() {
    private var items: List<PayPalItem> = emptyList()

    fun setItems(items: List<PayPalItem>) {
        this.items = items
        // Redraws every row, since no finer change is reported.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PayPalItemViewHolder(PayPalItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PayPalItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding.email.text = item.email
        // The listener captures this row's item, so a reused view reports the item it was last
        // bound to.
        holder.binding.deleteButton.setOnClickListener { onDelete(item.id, item.email) }
    }

    override fun getItemCount() = items.size
}
