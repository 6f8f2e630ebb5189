/*
 * Draws a queue row's upward arrow, tinted primary while the row can still move further up and
 * dimmed on the first row.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun ExpandedControllerQueueItemUpIcon(currentIndex: Int) {
    Icon(
        imageVector = Icons.Filled.ArrowUpward,
        contentDescription = "",
        tint = if (currentIndex > 0) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
        },
    )
}
