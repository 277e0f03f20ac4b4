/*
 * Defines three prompt families. TermsPrompt and UnauthorizedPrompt each have a Default that acts
 * and a Suppressed that does nothing, so a screen opts out by picking Suppressed. UpdatePrompt has
 * only Default: it asks the server for the app status and, when an update is required, shows a
 * blocking dialog that opens the store listing. onResult later reruns that check on the activity
 * last passed to check.
 */
package prompts

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.R
import app.dialog.AlertDialogBuilder
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.text.UiText
import destination.Personal
import kotlinx.coroutines.launch
import termsofservice.ui.NewTermsDialogFragment
import ui.navigation.fragment.Navigator

/** Asks the user to accept new terms, unless the current screen handles that itself. */
sealed class TermsPrompt {
    abstract fun show(fragmentManager: FragmentManager)

    data object Default : TermsPrompt() {
        private const val TAG = "new_terms"

        override fun show(fragmentManager: FragmentManager) {
            // The tag lookup stops a second dialog from stacking when show runs again while one is
            // already attached.
            if (fragmentManager.findFragmentByTag(TAG) == null) NewTermsDialogFragment().show(fragmentManager, TAG)
        }
    }

    data object Suppressed : TermsPrompt() {
        override fun show(fragmentManager: FragmentManager) = Unit
    }
}

/** Takes the user to the login when the session ended, unless the current screen is the login. */
sealed class UnauthorizedPrompt {
    abstract fun show(navigator: Navigator)
    abstract fun showMessage(message: UiText, display: (UiText) -> Unit)

    data object Default : UnauthorizedPrompt() {
        override fun show(navigator: Navigator) = navigator.replaceRoot(Personal)
        // Default passes the message straight to display; Suppressed drops it.
        override fun showMessage(message: UiText, display: (UiText) -> Unit) = display(message)
    }

    data object Suppressed : UnauthorizedPrompt() {
        override fun show(navigator: Navigator) = Unit
        override fun showMessage(message: UiText, display: (UiText) -> Unit) = Unit
    }
}

/** Asks for an update when the server says this version is too old; the store answers with request 509. */
sealed class UpdatePrompt {
    abstract fun check(activity: AppCompatActivity)
    abstract fun onResult()

    data object Default : UpdatePrompt() {
        const val REQUEST_CODE = 509
        // Remembered so that onResult can rerun the check on the same activity.
        private var activity: AppCompatActivity? = null

        override fun check(activity: AppCompatActivity) {
            this.activity = activity
            activity.lifecycleScope.launch {
                // Any answer other than Success ends the check without showing a dialog.
                val status = AppNavigationConfig.instance.apiService.fetchAppStatus() as? ApiResult.Success ?: return@launch
                if (status.data.updateRequired) {
                    // The dialog cannot be cancelled, so the update button is the only way out.
                    // After the store returns and onResult runs, the dialog shows again if the
                    // server still requires an update.
                    AlertDialogBuilder(activity)
                        .setTitle(R.string.update_title)
                        .setMessage(R.string.update_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.update_action) { _, _ ->
                            @Suppress("DEPRECATION")
                            activity.startActivityForResult(
                                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")),
                                REQUEST_CODE,
                            )
                        }
                        .show()
                }
            }
        }

        override fun onResult() {
            // Does nothing until check has run at least once.
            activity?.let(::check)
        }
    }
}
