/*
 * Wraps an inflated PayPal item binding as a RecyclerView row holder.
 */
package paypal

import androidx.recyclerview.widget.RecyclerView
import databinding.PayPalItemBinding

class PayPalItemViewHolder(val binding: PayPalItemBinding) : RecyclerView.ViewHolder(binding.root)
