/*
 * Builds the message-center view model, passing null when startup has not set the marketing
 * module, which makes the screen start as OptedOut(false).
 */
package messagecenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.push.InboxMessageSource
import marketingmodule.MarketingModule

object MessageCenterViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MessageCenterViewModel(
        if (MarketingModule.isSet) MarketingModule.instance else null,
        InboxMessageSource(),
    ) as T
}
