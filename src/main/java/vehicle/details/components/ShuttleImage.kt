/*
 * Loads a remote shuttle image from a URL with Coil, and shows one local drawable both while
 * loading and on failure. One remembered scale state connects the onSuccess callback to the
 * contentScale argument, so the placeholder and error graphics stay at ContentScale.Inside, which
 * never enlarges them.
 */
package vehicle.details.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.ids.DrawableIds
import coil.compose.AsyncImage

@Composable
fun ShuttleImage(
    shuttleImageUrl: String,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    // Starts inside the bounds and switches to fill width once the image has loaded
    var scale by remember {
        mutableStateOf(ContentScale.Inside)
    }

    AsyncImage(
        model = shuttleImageUrl,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = painterResource(DrawableIds.imageDrawable),
        error = painterResource(DrawableIds.imageDrawable),
        onSuccess = {
            scale = ContentScale.FillWidth
        },
        alignment = Alignment.Center,
        contentScale = scale
    )
}
