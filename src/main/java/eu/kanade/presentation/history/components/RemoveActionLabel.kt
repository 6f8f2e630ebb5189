/*
 * Shows the localized remove string with default Text styling, and can be called anywhere because
 * it needs no RowScope.
 */
package eu.kanade.presentation.history.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun RemoveActionLabel() {
    Text(stringResource(MR.strings.action_remove))
}
