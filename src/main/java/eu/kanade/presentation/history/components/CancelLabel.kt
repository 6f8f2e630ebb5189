/*
 * Shows the localized cancel string; as a RowScope extension it can be called only inside a
 * row-scoped content slot.
 */
package eu.kanade.presentation.history.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun RowScope.CancelLabel() {
    Text(stringResource(MR.strings.action_cancel))
}
