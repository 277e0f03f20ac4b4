/*
 * Resolves each item's text against the context into an array, keeping list order.
 */
package solmelor

import android.content.Context

fun List<SolmeLorItem>.toStringArray(context: Context): Array<String> {
    return map { it.text }.map { it.resolve(context) }.toTypedArray()
}
