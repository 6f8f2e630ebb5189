/*
 * Shows the localized OK string; its RowScope receiver limits its use to row-scoped slots such as
 * dialog button content.
 */
package eu.kanade.presentation.history.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun RowScope.OkText() {
    Text(stringResource(MR.strings.action_ok))
}
