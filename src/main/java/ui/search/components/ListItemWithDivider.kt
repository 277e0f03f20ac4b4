/*
 * Draws an icon list row and a thin light-gray divider below it, indented 72dp from the start. The
 * row itself is delegated to ListItemWithResIcon, and the subtitle, if any, becomes its secondary
 * slot. The divider's top padding depends on whether the title and subtitle each fit on one line.
 * isSingleLine decides this by laying out the text in body2 style against the screen width, minus
 * space reserved for the icon and any trailing content.
 */
package ui.search.components

import units.px
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import listcard.ListItemWithResIcon

@Composable
fun ListItemWithDivider(
    title: String, subtitle: String?, @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null subtitle yields a null slot rather than an empty Text, so the row gets no
        // secondary content.
        val secondary: (@Composable () -> Unit)? = subtitle?.let { @Composable { Text(it) } }

        ListItemWithResIcon(
            modifier,
            iconRes,
            secondary,
            true,
            trailing,
            text = { Text(title) }
        )

        // Trailing space is reserved in both checks only when a trailing composable was passed,
        // and singleLineSecond stays null when there is no subtitle.
        val singleLineMain: Boolean = isSingleLine(title, trailing != null)
        val singleLineSecond: Boolean? = subtitle?.let { isSingleLine(it, trailing != null) }

        // Comparing with false treats a missing subtitle as fitting. A single-line title with a
        // null subtitle gives 0dp, and a wrapping title or subtitle gives 12dp.
        val paddingTop: Dp = if (singleLineMain && singleLineSecond != false) 0.dp else 12.dp

        Divider(
            color = Color.LightGray, thickness = 0.5.dp,
            modifier = Modifier.padding(start = 72.dp, top = paddingTop)
        )
    }
}

// Measures whether the text fits on one line in the width left beside the icon and the trailing content.
@Composable
private fun isSingleLine(text: String, hasTrailing: Boolean): Boolean {
    val screenWidth: Int = LocalConfiguration.current.screenWidthDp
    // Every row reserves 88dp for the icon column, plus 50dp more when trailing content is
    // present.
    val textColumnReservedMediaWidth = 24.dp + 64.dp
    val widthMinusSpaceForIconAndTrailing = textColumnReservedMediaWidth +
            if (hasTrailing) 50.dp else 0.dp
    // The subtraction works in dp. On a 360dp-wide screen with trailing content, 360 - (88 + 50)
    // leaves 222dp for text; without trailing content it leaves 272dp.
    val widthForTextContent: Float = screenWidth - widthMinusSpaceForIconAndTrailing.value

    val configuration: Constraints = Constraints(maxWidth = widthForTextContent.px().toInt())

    // The text is measured without being drawn, and lineCount is 1 only when it fits without
    // wrapping in that width.
    val isSingleLine: Boolean = Paragraph(
        text = text,
        style = MaterialTheme.typography.body2,
        constraints = configuration,
        density = LocalDensity.current,
        fontFamilyResolver = LocalFontFamilyResolver.current,
    ).lineCount == 1

    return isSingleLine
}
