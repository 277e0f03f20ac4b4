/*
 * Plural string resources for the message center's selection title, delete dialog message and
 * selection count.
 */
package app.messagecenter.model

import androidx.annotation.PluralsRes
import app.R

object MessageStringIds {
    @PluralsRes const val selectionTitle = R.plurals.message_center_delete_title
    @PluralsRes const val deleteDialogMessage = R.plurals.message_center_delete_message
    @PluralsRes const val selectionCount = R.plurals.message_center_selection_count
}
