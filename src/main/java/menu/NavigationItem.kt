/*
 * Each constant pairs a drawer title string with its icon; NavigationMenuView builds one row per
 * constant in declaration order, so moving a constant moves its row.
 */
package menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.R

/** The items of the navigation drawer, in their order. */
enum class NavigationItem(@StringRes val title: Int, @DrawableRes val icon: Int) {
    ACCOUNT(R.string.menu_account, R.drawable.ic_menu_account),
    BOOKED_RIDES(R.string.menu_booked_rides, R.drawable.ic_menu_booked_rides),
    PUBLIC_TRANSPORT_MY_TICKETS(R.string.menu_tickets, R.drawable.ic_menu_tickets),
    PAYMENT(R.string.menu_payment, R.drawable.ic_menu_payment),
    PROMOS(R.string.menu_promos, R.drawable.ic_menu_promos),
    REFERRALS(R.string.menu_referrals, R.drawable.ic_menu_referrals),
    MESSAGE_CENTER(R.string.menu_message_center, R.drawable.ic_menu_message_center),
    SUPPORT(R.string.menu_support, R.drawable.ic_menu_support),
    LEGAL(R.string.menu_legal, R.drawable.ic_menu_legal),
}
