package eu.kanade.presentation.history.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * Asks before history is removed. [onDelete] gets true when all of that anime's history is to go,
 * false for the one entry.
 */
@Composable
fun HistoryDeleteDialog(
    onDismissRequest: () -> Unit,
    onDelete: (Boolean) -> Unit,
) {
    var removeEverything by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { RemoveActionLabel() },
        text = {
            Row(
                modifier = Modifier.toggleable(
                    value = removeEverything,
                    role = Role.Checkbox,
                    onValueChange = { removeEverything = it },
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = removeEverything, onCheckedChange = null)
                RemoveEverythingText()
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onDelete(removeEverything)
                    onDismissRequest()
                },
            ) { RemoveActionText() }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) { CancelText() }
        },
    )
}
