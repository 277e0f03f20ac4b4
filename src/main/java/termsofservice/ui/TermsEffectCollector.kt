/*
 * Each emitted UiText is shown as a long Toast, resolved with the Context given when the collector
 * is built.
 */
package termsofservice.ui

import android.content.Context
import android.widget.Toast
import app.text.UiText
import kotlinx.coroutines.flow.FlowCollector

internal class TermsEffectCollector(private val context: Context) : FlowCollector<UiText> {
    override suspend fun emit(value: UiText) {
        Toast.makeText(
            context,
            value.asString(context),
            Toast.LENGTH_LONG
        ).show()
    }
}
