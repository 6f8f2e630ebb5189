/*
 * Wraps an ExpandedControllerQueueItem call as a composable function object, holding one queue
 * row's item, its index among totalItems, whether it is the current item, and its move-up and
 * move-down actions, and forwarding them with the stored change flags on every call.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.google.android.gms.cast.MediaQueueItem
import eu.kanade.tachiyomi.ui.player.CastManager

internal class ExpandedControllerScreenQueueItemLambda(private val item: MediaQueueItem, private val manager: CastManager, private val currentIndex: Int, private val totalItems: Int, private val isCurrentItem: Boolean, private val onMoveUp: () -> Unit, private val onMoveDown: () -> Unit, private val changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        ExpandedControllerQueueItem(item, manager, currentIndex, totalItems, isCurrentItem, onMoveUp, onMoveDown, composer, updateChangedFlags(changed or 1))
    }
}
