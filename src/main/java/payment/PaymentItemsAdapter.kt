/*
 * Renders PaymentItems as cards whose body is built at bind time from each item's text lines,
 * using one TextView per line. The holder clears and refills its details container on every bind,
 * so recycled views never keep old lines. submitPaymentItems replaces the whole list and triggers
 * a full rebind.
 */
package payment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.recyclerview.widget.RecyclerView
import app.strings.CommonStrings
import androidx.core.widget.TextViewCompat
import app.ui.helpers.setRoleDescription
import com.dormeria.databinding.ItemPaymentBinding
import event.ClickEvent
import ui.theme.Colors
import ui.theme.Styles

/**
 * Shows one card per account section, always six, rebuilt from each PaymentItems. Card
 * taps go to onClickEvent.
 */
internal class PaymentItemsAdapter(
    private val onClickEvent: (ClickEvent) -> Unit,
) : RecyclerView.Adapter<PaymentItemsAdapter.PaymentItemViewHolder>() {

    /**
     * Replaced as a whole on each submit and never mutated in place.
     */
    private var items: List<PaymentItem> = emptyList()

    inner class PaymentItemViewHolder(private val binding: ItemPaymentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PaymentItem) {
            binding.icon.setImageResource(item.iconRes())
            binding.clickArea.setOnClickListener { onClickEvent(item.clickEvent()) }
            binding.title.text = item.title().resolve(binding.root.context)
            // Holders are recycled, so without this the text views from a previous item would pile
            // up under the new ones.
            binding.detailsContainer.removeAllViews()
            // For lines [(A, B), (C, null)], the first view gets "A\nB\n" and the second gets "C".
            // A line break separates pairs, and the last line has none.
            item.lines().forEachIndexed { index, (primaryText, secondaryText) ->
                val context = binding.root.context
                val textView = AppCompatTextView(context).apply {
                    TextViewCompat.setTextAppearance(this, Styles.textAppearance)
                    // Keeps any existing extra spacing and sets the multiplier to 1.2.
                    setLineSpacing(lineSpacingExtra, 1.2f)
                    text = buildSpannedString {
                        color(ContextCompat.getColor(context, item.textColorRes())) {
                            append(primaryText.resolve(context))
                        }
                        if (secondaryText != null) {
                            append('\n')
                            // Falls back to Colors.DEFAULT_TEXT when the item defines no secondary
                            // color.
                            color(ContextCompat.getColor(context, item.secondaryTextColorRes() ?: Colors.DEFAULT_TEXT)) {
                                append(secondaryText.resolve(context))
                            }
                        }
                        if (item.lines().lastIndex != index) {
                            append('\n')
                        }
                    }
                }
                binding.detailsContainer.addView(textView)
            }
            itemView.setRoleDescription(CommonStrings.roleDescription)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentItemViewHolder = PaymentItemViewHolder(
        ItemPaymentBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    )

    override fun onBindViewHolder(holder: PaymentItemViewHolder, position: Int) = holder.bind(items[position])

    /**
     * This fixed order determines card positions. Adding or removing a section changes
     * getItemCount and every position after it.
     */
    fun submitPaymentItems(paymentItems: PaymentItems) {
        items = listOf(
            paymentItems.paymentMethodsItem(),
            paymentItems.creditsItem(),
            paymentItems.personalDiscountsItem(),
            paymentItems.serviceCreditItem(),
            paymentItems.accountItem(),
            paymentItems.paymentItem(),
        )

        // There is no diffing, so every visible card is rebound on each emission.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
