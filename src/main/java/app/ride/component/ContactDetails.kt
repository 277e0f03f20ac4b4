/*
 * A base fragment that loads the operator's help content and lists one clickable row for each
 * contact action. When the view is created, it launches a coroutine that fetches help content
 * through the shared AppNavigationConfig API service. On failure it shows the error text. On
 * success it copies the content into ContactData, asks the subclass for its actions and inflates
 * one TextView row per action into the contactActions container.
 */
package app.ride.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.service.failureText
import app.ui.helpers.BaseBindingFragment
import contact.databinding.ContactLayoutBinding
import kotlinx.coroutines.launch

/** The operator's ways of being contacted; a field is null when there is none. */
data class ContactData(
    val address: String?,
    val email: String?,
    val phone: String?,
    val sms: String?,
    val website: String?,
    val link: String?,
)

/** One row of the contact screen. */
data class ContactAction(val icon: Int, val label: Int, val onClick: () -> Unit)

/** A screen that loads the contact data and shows one row per action its subclass builds from them. */
abstract class DetailFragment : BaseBindingFragment<ViewBinding>() {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding = ContactLayoutBinding::inflate

    abstract fun buildContactActions(data: ContactData): List<ContactAction>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The launch is tied to the view lifecycle, so the work is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = AppNavigationConfig.instance.apiService.fetchHelpContent()
            // On any non-Success result, showError gets the failure text and no rows are added.
            if (result !is ApiResult.Success) return@launch showError(result.failureText())
            val data = result.data.run { ContactData(address, email, phone, sms, website, link) }
            // The cast holds because bindingInflater always inflates ContactLayoutBinding.
            val rows = (binding as ContactLayoutBinding).contactActions
            // Rows appear in the order the subclass returns them, and an empty list leaves the
            // container empty.
            buildContactActions(data).forEach { action ->
                val row = layoutInflater.inflate(contact.R.layout.contact_action_row, rows, false) as TextView
                row.setText(action.label)
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(action.icon, 0, 0, 0)
                row.setOnClickListener { action.onClick() }
                rows.addView(row)
            }
        }
    }
}
