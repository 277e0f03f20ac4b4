/*
 * A Compose visual transformation that shows field text as dash-grouped code and maps cursor
 * positions between the raw and shown text. filter formats through formatWithDashes and pairs the
 * result with fixed offset tables that assume up to sixteen characters in groups of four.
 */
package payment.promos.servicecredits

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

internal class DashedNumberTransformation : VisualTransformation {
    private fun formatDashed(number: String): String {
        return number.formatWithDashes()
    }

    override fun filter(text: AnnotatedString): TransformedText {
        val newText = formatDashed(text.text)

        // Accounts for the dashes inserted after every fourth character.
        return TransformedText(AnnotatedString(newText), object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                return when {
                    // Example: raw offset 5 falls in the second group, past one dash, so it maps
                    // to 6. Offsets past 16 clamp to 19, the length of a full formatted code.
                    offset <= 3 -> offset
                    offset <= 7 -> offset + 1
                    offset <= 11 -> offset + 2
                    offset <= 16 -> offset + 3
                    else -> 19
                }
            }

            override fun transformedToOriginal(offset: Int): Int {
                return when {
                    // Inverse of the table above: shown offset 10, just after the second dash,
                    // maps back to 8, and anything past 19 clamps to 16.
                    offset <= 4 -> offset
                    offset <= 9 -> offset - 1
                    offset <= 14 -> offset - 2
                    offset <= 19 -> offset - 3
                    else -> 16
                }
            }
        })
    }
}
