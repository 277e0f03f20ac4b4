/*
 * Shows offers in a RecyclerView. Each row binds the Offer at its position, and each holder
 * reports clicks back to the caller's callback. submitOffers swaps in a whole new list and redraws
 * every row, so callers must pass the complete list each time, not a change.
 */
package ride.creation.bottomsheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.OfferItemBinding
import app.analytics.AnalyticsEvent
import offer.Offer

internal class OfferAdapter(private val onOfferClicked: (id: String, analyticsEvent: AnalyticsEvent?) -> Unit) :
    RecyclerView.Adapter<OfferViewHolder>() {

    /**
     * Starts empty, so getItemCount returns zero and nothing is drawn until submitOffers is first
     * called.
     */
    private var offers: List<Offer> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        // A click forwards only the offer's id and analytics event, not the Offer itself.
        return OfferViewHolder(
            binding = OfferItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        ) { offer -> onOfferClicked(offer.id, offer.analyticsEvent) }
    }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        holder.bind(item = offers[position])
    }

    override fun getItemCount(): Int = offers.size

    fun submitOffers(newOffers: List<Offer>) {
        offers = newOffers
        // The list is replaced without diffing, so every visible row is rebound; without this call
        // the RecyclerView would keep showing the old rows.
        notifyDataSetChanged()
    }
}
