package eu.kanade.presentation.history.components

import androidx.compose.runtime.Composable

/**
 * Passes no state, so no caller can observe a dismissal or a deletion.
 */
@Composable
fun HistoryDeleteDialogContent() {
    // Sample dialog with no-op dismiss and delete callbacks
    HistoryDeleteDialog(
        {},
        {},
    )
}
