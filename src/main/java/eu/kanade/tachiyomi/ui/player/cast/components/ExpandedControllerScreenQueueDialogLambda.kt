/*
 * Wraps a QueueDialog call as a composable function object, forwarding the client, manager and
 * dismiss action it holds with the stored change flags; each call renders the dialog with the same
 * captured arguments.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import eu.kanade.tachiyomi.ui.player.CastManager

internal class ExpandedControllerScreenQueueDialogLambda(private val client: RemoteMediaClient, private val manager: CastManager, private val onDismiss: () -> Unit, private val changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        QueueDialog(client, manager, onDismiss, composer, updateChangedFlags(changed or 1))
    }
}
