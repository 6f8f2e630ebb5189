/*
 * Draws a queue row's downward arrow, tinted primary while the row can still move further down and
 * dimmed otherwise.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun ExpandedControllerQueueItemDownIcon(currentIndex: Int, totalItems: Int) {
    Icon(
        imageVector = Icons.Filled.ArrowDownward,
        contentDescription = "",
        tint = if (currentIndex < totalItems - 1) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
        },
    )
}
