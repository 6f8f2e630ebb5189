/*
 * Builds the disposable effect that listens for track changes on a client: it registers a
 * TracksCallback built from the client, manager, shared state and track list, and returns a
 * TracksOnDispose holding that client and callback.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import eu.kanade.tachiyomi.ui.player.CastManager

internal class ExpandedControllerScreenTracksEffect(private val client: RemoteMediaClient?, private val manager: CastManager, private val state: MutableState<RemoteMediaClient?>, private val tracks: List<MediaTrack>) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scoped: DisposableEffectScope): DisposableEffectResult {
        val tracksCallback = TracksCallback(client, manager, state, tracks)
        // With a null client nothing is registered, but the dispose result is still returned.
        client?.registerCallback(tracksCallback)
        return TracksOnDispose(client, tracksCallback)
    }
}
