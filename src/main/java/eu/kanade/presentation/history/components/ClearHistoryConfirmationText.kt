/*
 * Shows the localized message that asks for confirmation before clearing history, using default
 * Text styling.
 */
package eu.kanade.presentation.history.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun ClearHistoryConfirmationText() {
    Text(stringResource(MR.strings.clear_history_confirmation))
}
