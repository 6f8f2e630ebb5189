/*
 * Renders the same localized cancel string as CancelLabel and likewise needs a RowScope receiver,
 * such as button content.
 */
package eu.kanade.presentation.history.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun RowScope.CancelText() {
    Text(stringResource(MR.strings.action_cancel))
}
