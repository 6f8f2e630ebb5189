/*
 * Shows the same localized remove string as RemoveActionLabel, but needs a RowScope receiver, so
 * it fits inside button content.
 */
package eu.kanade.presentation.history.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun RowScope.RemoveActionText() {
    Text(stringResource(MR.strings.action_remove))
}
