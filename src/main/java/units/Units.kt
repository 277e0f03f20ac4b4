package units

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/** This many dp in pixels. */
@Composable
fun Float.px(): Float = with(LocalDensity.current) { this@px.dp.toPx() }
