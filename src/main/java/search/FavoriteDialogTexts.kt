/*
 * Supplies the title, field label and placeholder of the save-favorite dialog as composable
 * lambdas, each resolving its string only when composed.
 */
package search

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dormeria.feature.ride.creation.R

fun dialogTitle(): @Composable () -> Unit = { Text(stringResource(R.string.search_save_favorite)) }

fun fieldLabel(): @Composable () -> Unit = { Text(stringResource(R.string.search_favorite_name)) }

fun fieldPlaceholder(): @Composable () -> Unit = { Text(stringResource(R.string.search_favorite_name_hint)) }
