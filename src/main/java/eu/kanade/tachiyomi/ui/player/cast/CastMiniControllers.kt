/*
 * Draws a bar for the media on the Cast receiver, under the player. It reads CastManager's client
 * state, shows the media title with a play or pause button while the receiver has media, and on a
 * click opens the expanded controller until it is closed.
 */
package eu.kanade.tachiyomi.ui.player.cast

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0
import eu.kanade.tachiyomi.ui.player.CastManager
import eu.kanade.tachiyomi.ui.player.cast.components.CastMediaTitle
import eu.kanade.tachiyomi.ui.player.cast.components.ExpandedControllerScreen
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource

object CastMiniControllerKt {
    /** While the receiver has media: its episode and anime with play and pause; a click opens the expanded controller. */
    fun CastMiniController(manager: CastManager, modifier: Modifier, composer: Composer, changed: Int): Unit =
        restartableGroup(composer, -1_011_000, HomeScreenExternalSyntheticLambda0(0, 6, manager, modifier)) {
            // Read on each pass; with client's neverEqualPolicy every status update recomposes
            // this bar with the current media and play state.
            val client = manager.client.value
            var expanded by remember { mutableStateOf(false) }
            // The title lambda reads client again itself instead of the local above, so the
            // expanded controller's title follows later media changes.
            val titleContent: @Composable () -> Unit = { CastMediaTitle(manager.client.value?.mediaInfo) }
            val title = rememberComposableLambda(-1_011_009, true, titleContent) as ComposableLambdaImpl
            // Nothing is drawn without a client or without media info, which keeps the bar hidden
            // while not casting.
            if (client?.mediaInfo == null) return@restartableGroup
            val description = stringResource(AMR.strings.cast_media_info)
            Surface(
                modifier.fillMaxWidth().semantics { contentDescription = description }.clickable { expanded = true },
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    CastMediaTitle(client.mediaInfo, Modifier.weight(1f))
                    // Read once per pass; the button sends the opposite command, and the icon
                    // updates when the next status update recomposes.
                    val playing = client.isPlaying
                    IconButton({ if (playing) client.pause() else client.play() }) {
                        Icon(
                            if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            stringResource(if (playing) AMR.strings.cast_pause else AMR.strings.cast_play),
                        )
                    }
                }
            }
            if (expanded) {
                // The expanded controller takes the manager and the SDK context; its close
                // callback resets expanded, which returns to the bar.
                ExpandedControllerScreen(manager, manager.castContext!!, { expanded = false }, title, currentComposer, 0)
            }
        }
}
