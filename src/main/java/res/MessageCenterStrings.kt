/*
 * String resource ids for the message center's empty text, opted-out text and enable-marketing
 * action.
 */
package res

import androidx.annotation.StringRes
import app.R

object MessageCenterStrings {
    @StringRes const val noMessages = R.string.message_center_no_messages
    @StringRes const val optedOutMessage = R.string.message_center_opted_out
    @StringRes const val enableMarketingFeatures = R.string.message_center_enable_marketing
}
