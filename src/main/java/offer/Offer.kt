/*
 * A display model of one offer row, plus helpers for the row's arrival text and its grid width.
 */
package offer

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.analytics.AnalyticsEvent
import app.text.UiText
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop.TransportMode

/** A row of the offers list. */
data class Offer(
    val id: String,
    val analyticsEvent: AnalyticsEvent?,
    val startTime: UiText,
    val duration: UiText,
    val price: UiText,
    val walkDuration: UiText,
    val changeNum: UiText,
    val arrivalTime: String,
    val products: List<OfferSummary>,
) {
    /** One leg of the offer, drawn [spanSize] columns wide. */
    data class OfferSummary(val name: String?, @DrawableRes val iconRes: Int, @ColorRes val colorRes: Int, val spanSize: Int, val type: TransportMode)
}

fun Offer.arrivalTimeText() = "→ $arrivalTime"

/**
 * Total columns of the legs: spans 1, 2 and 1 give 4; no legs give 0.
 */
fun Offer.spanCount() = products.sumOf { it.spanSize }
