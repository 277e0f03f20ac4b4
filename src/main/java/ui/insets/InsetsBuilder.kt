package ui.insets

import android.view.View

/**
 * Describes the configuration for a view's inset. [whenInsetsAppliedTo] refers to the [View]
 * whose insets are listened for. A non-null [clipToPadding] is applied to the view and throws
 * an error for a non-ViewGroup view; null leaves the view unchanged.
 */
class InsetsBuilder(var whenInsetsAppliedTo: View, var clipToPadding: Boolean?)
