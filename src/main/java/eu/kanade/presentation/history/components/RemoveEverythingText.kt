/*
 * Shows the localized remove-everything string as plain Text with default styling, and can be
 * called from any composable.
 */
package eu.kanade.presentation.history.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun RemoveEverythingText() {
    Text(stringResource(MR.strings.action_remove_everything))
}
