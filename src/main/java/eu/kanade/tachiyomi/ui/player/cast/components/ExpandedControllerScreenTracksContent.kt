/*
 * Fills a lazy list with track choices: text tracks under their selection header, then audio
 * tracks under their own header, each group skipped when it has no tracks.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import eu.kanade.tachiyomi.ui.player.CastManager

internal class ExpandedControllerScreenTracksContent(private val tracks: List<MediaTrack>, private val state: MutableState<RemoteMediaClient?>, private val client: RemoteMediaClient?, private val manager: CastManager) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Tracks of any other type are in neither list and are not shown.
        val textTracks = tracks.filter { it.type == MediaTrack.TYPE_TEXT }
        val audioTracks = tracks.filter { it.type == MediaTrack.TYPE_AUDIO }

        if (textTracks.isNotEmpty()) {
            scope.item {
                TracksSelectionHeader(state, client, tracks)
            }
            // Rows are keyed by position, not by track id, and TrackContentType supplies their
            // content type.
            scope.items(textTracks.size, null, TrackContentType(textTracks)) { index ->
                TextTrackItem(textTracks, state, client, manager, index)
            }
        }

        if (audioTracks.isNotEmpty()) {
            scope.item(content = AudioTracksHeader)
            // Indices here run over audioTracks only, so index 0 is the first audio track.
            scope.items(audioTracks.size, null, TrackContentType(audioTracks)) { trackIndex ->
                AudioTrackItem(audioTracks, state, client, trackIndex)
            }
        }
    }
}
