/*
 * Defines the app's single Material typography from one font family of eight faces. The faces
 * cover four weights, each upright and italic. Every text style uses that family and sets its line
 * height to 1.2 times its font size. The styles are then gathered into one `Typography` value that
 * themes read. Some styles stay public so screens can use them directly.
 */
package app.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import resources.R

object AppTypography {

    /**
     * The eight faces are Light, Normal, Medium and Bold, each with an italic. A style asking for
     * any other weight, such as SemiBold, has no exact font file here to match.
     */
    private val fontFamily = FontFamily(
        Font(
            resId = R.font.light,
            weight = FontWeight.Light,
        ),
        Font(
            resId = R.font.light_italic,
            weight = FontWeight.Light,
            style = FontStyle.Italic,
        ),
        Font(
            resId = R.font.regular,
            weight = FontWeight.Normal,
        ),
        Font(
            resId = R.font.regular_italic,
            weight = FontWeight.Normal,
            style = FontStyle.Italic,
        ),
        Font(
            resId = R.font.medium,
            weight = FontWeight.Medium,
        ),
        Font(
            resId = R.font.medium_italic,
            weight = FontWeight.Medium,
            style = FontStyle.Italic,
        ),
        Font(
            resId = R.font.bold,
            weight = FontWeight.Bold,
        ),
        Font(
            resId = R.font.bold_italic,
            weight = FontWeight.Bold,
            style = FontStyle.Italic,
        )
    )

    /**
     * The line height is derived from the size: 16.sp * 1.2f gives 19.2.sp. Every style below
     * follows the same 1.2 ratio, so a size change should be made in both places.
     */
    val body1 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 16.sp * 1.2f
    )

    val subtitle1 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 16.sp * 1.2f
    )

    val body2 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 14.sp * 1.2f
    )

    /**
     * Private styles like this one are reachable only through `typography`, unlike the public
     * ones.
     */
    private val subtitle2 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 14.sp * 1.2f
    )

    /**
     * This is the only style that uses the Bold face.
     */
    val button = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 14.sp * 1.2f
    )

    val caption = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 12.sp * 1.2f
    )

    private val overline = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 10.sp * 1.2f
    )

    /**
     * Large headings tighten their spacing with negative letter spacing. This style uses -1.5.sp,
     * and its line height is 96 * 1.2 = 115.2.sp.
     */
    private val h1 = TextStyle(
        fontSize = 96.sp,
        fontWeight = FontWeight.Light,
        fontFamily = fontFamily,
        letterSpacing = (-1.5).sp,
        lineHeight = 96.sp * 1.2f
    )

    private val h2 = TextStyle(
        fontSize = 60.sp,
        fontWeight = FontWeight.Light,
        fontFamily = fontFamily,
        letterSpacing = (-0.5).sp,
        lineHeight = 60.sp * 1.2f
    )

    private val h3 = TextStyle(
        fontSize = 48.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 48.sp * 1.2f
    )

    private val h4 = TextStyle(
        fontSize = 34.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 34.sp * 1.2f
    )

    private val h5 = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 24.sp * 1.2f
    )

    private val h6 = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.sp,
        lineHeight = 20.sp * 1.2f
    )

    /**
     * This must stay after every style it reads, because object properties initialize in
     * declaration order. Placed above them, it would receive null styles at runtime.
     */
    val typography = Typography(
        h1 = h1,
        h2 = h2,
        h3 = h3,
        h4 = h4,
        h5 = h5,
        h6 = h6,
        subtitle1 = subtitle1,
        subtitle2 = subtitle2,
        body1 = body1,
        body2 = body2,
        button = button,
        caption = caption,
        overline = overline,
    )

}
