/*
 * Display models for choosing passengers: passenger kinds with a title, subtitle and icon, and
 * options that are either basic or carry an extra title and text. Both option forms expose type,
 * icon and title through the sealed parent, so a view can treat them alike.
 */
package app.passengerselection

import androidx.annotation.DrawableRes
import app.options.OptionType
import app.text.UiText

object PassengerSelection {
    /** A kind of passenger, such as adult or child. */
    data class PassengerType(val id: String, val title: UiText, val subtitle: UiText, @DrawableRes val icon: Int)

    /** An option a passenger can be given. */
    sealed class PassengerOption {
        abstract val type: OptionType
        abstract val icon: Int
        abstract val title: UiText

        data class Basic(override val type: OptionType, val iconResource: Int, override val title: UiText) : PassengerOption() {
            override val icon get() = iconResource
        }

        data class ExtendedPassengerOption(
            val optionType: OptionType,
            val iconResource: Int,
            override val title: UiText,
            val extraTitle: UiText,
            val extraText: UiText,
        ) : PassengerOption() {
            /**
             * This exposes optionType under the shared name, while data class equality still
             * compares the constructor fields.
             */
            override val type get() = optionType
            override val icon get() = iconResource
        }
    }
}
