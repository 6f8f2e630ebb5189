/*
 * Connects the player to Google Cast. CastManager registers itself as the SDK's cast state
 * listener when built and applies the current state at once, mirroring it into the Compose states
 * castState and client that the player's UI reads. On a connect it pauses the local renderer and
 * loads a queue built from the database and the anime's source; on any other state it drops the
 * client. dispose must be called to remove the listener and the media callback.
 */
package eu.kanade.tachiyomi.ui.player

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import cafe.adriel.voyager.core.model.screenModelScope
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.TextTrackStyle
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.model.SEpisode
import eu.kanade.tachiyomi.animesource.model.Video
import eu.kanade.tachiyomi.ui.player.cast.components.BorderStyle
import eu.kanade.tachiyomi.ui.player.cast.components.MediaCallback
import eu.kanade.tachiyomi.ui.player.cast.components.fontFamilies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tachiyomi.data.episodesMapper
import tachiyomi.data.manga.MangaMapper
import com.google.android.gms.cast.framework.CastState as SdkCastState

/**
 * Casting from the player. It follows the Cast SDK's state; when a session connects, the local playback pauses and the
 * receiver gets the anime's episodes as its queue, from the episode playing at its position, with the stored subtitle
 * style. [client] holds the session's media client and is set again on each of its status updates.
 */
class CastManager(private val app: App, private val viewModel: PlayerViewModel) : CastStateListener {

    /** The Cast button's states, in the order of the SDK's values. */
    enum class CastState { NO_DEVICES, NOT_CONNECTED, CONNECTING, CONNECTED }

    /** Null on a device without the Cast framework. */
    val castContext: CastContext? = runCatching { CastContext.getSharedInstance(app) }.getOrNull()
    /**
     * Stays NO_DEVICES when castContext is null, since init then never sets it.
     */
    val castState = mutableStateOf(CastState.NO_DEVICES)
    /**
     * neverEqualPolicy makes every assignment notify readers even when the same client object is
     * set again, so composables reading its media info and play state recompose on each status
     * update.
     */
    val client = mutableStateOf<RemoteMediaClient?>(null, neverEqualPolicy())
    private val callback = MediaCallback(client)

    /** The subtitle style that the cast subtitle settings store. */
    val fontSize = app.preferenceStore.getFloat("cast_subtitle_font_size", DEFAULT_FONT_SIZE)
    val textColor = app.preferenceStore.getInt("cast_subtitle_text_color", Color.White.toArgb())
    val backgroundColor = app.preferenceStore.getInt("cast_subtitle_background_color", Color.Transparent.toArgb())
    val shadowRadius = app.preferenceStore.getFloat("cast_subtitle_shadow_radius", 0f)
    val fontFamily = app.preferenceStore.getInt("cast_subtitle_font_family", 0)
    val borderStyle = app.preferenceStore.getEnum("cast_subtitle_border_style", BorderStyle.NONE)

    /**
     * Calling the listener once by hand applies the state the SDK is already in, so a session
     * connected before the player opened is loaded without waiting for a change.
     */
    init {
        castContext?.let {
            it.addCastStateListener(this)
            onCastStateChanged(it.castState)
        }
    }

    override fun onCastStateChanged(state: Int) {
        // SDK states start at 1, so state - 1 indexes the enum: 1 gives NO_DEVICES and 4 gives
        // CONNECTED.
        castState.value = CastState.entries[state - 1]
        val remote = castContext!!.sessionManager.currentCastSession?.remoteMediaClient
        // Loading only while client is still null keeps repeated CONNECTED callbacks from
        // reloading the queue; any state other than CONNECTED unregisters the callback and clears
        // client, so the next connect loads again.
        if (state == SdkCastState.CONNECTED && remote != null && client.value == null) {
            remote.registerCallback(callback)
            client.value = remote
            load(remote)
        } else if (state != SdkCastState.CONNECTED) {
            client.value?.unregisterCallback(callback)
            client.value = null
        }
    }

    /**
     * Episodes are sorted by number; the one playing reuses the player's current video, the others
     * take the first video of the first hoster that has one, and episodes with no video are left
     * out of the queue.
     */
    private fun load(client: RemoteMediaClient) = viewModel.screenModelScope.launch {
        viewModel.renderer.setPaused(true)
        val anime = app.database.animesQueries.getAnimeById(viewModel.animeId, MangaMapper::mapManga).executeAsOne()
        val source = app.sourceManager.get(anime.source)
        val videos = withContext(Dispatchers.IO) {
            app.database.episodesQueries.getEpisodesByAnimeId(viewModel.animeId, episodesMapper).executeAsList()
                .sortedBy { it.episode_number }
                .mapNotNull { episode ->
                    val video = viewModel.video?.takeIf { episode._id == viewModel.episodeId }
                        ?: source?.getHosterList(SEpisode.create().apply { url = episode.url })
                            ?.firstNotNullOfOrNull { it.videoList.firstOrNull() }
                    video?.let { episode to it }
                }
        }
        val items = videos.map { (episode, video) -> MediaQueueItem.Builder(mediaInfo(anime.title, episode.name, video)).build() }
        // For episodes 1, 2, 3 with 2 playing the queue starts at index 1; if the playing episode
        // was left out, -1 becomes 0.
        val start = videos.indexOfFirst { it.first._id == viewModel.episodeId }.coerceAtLeast(0)
        // The renderer's position is in seconds and Cast takes milliseconds: 83.5 s gives 83500.
        val position = (viewModel.renderer.state.value.position * 1000).toLong()
        client.queueLoad(items.toTypedArray(), start, MediaStatus.REPEAT_MODE_REPEAT_OFF, position, null)
    }

    private fun mediaInfo(anime: String, episode: String, video: Video): MediaInfo {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW).apply {
            putString(MediaMetadata.KEY_TITLE, episode)
            putString(MediaMetadata.KEY_SERIES_TITLE, anime)
        }
        // Subtitle tracks come before audio tracks and ids count from 1, so two subtitles and one
        // audio track give text ids 1 and 2 and audio id 3.
        val tracks = video.subtitleTracks.map { MediaTrack.TYPE_TEXT to it } + video.audioTracks.map { MediaTrack.TYPE_AUDIO to it }
        return MediaInfo.Builder(video.videoUrl).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4")
            .setMetadata(metadata).setStreamDuration((video.duration * 1000).toLong()).setTextTrackStyle(textTrackStyle())
            .setMediaTracks(tracks.mapIndexed { index, (type, track) -> MediaTrack.Builder(index + 1L, type).setName(track.lang).setContentId(track.url).build() })
            .build()
    }

    /** The stored subtitle style as the receiver takes it; the shadow's strength is the opacity of the text's edge. */
    fun textTrackStyle() = TextTrackStyle().also {
        // The scale is relative to DEFAULT_FONT_SIZE, so a stored 30 gives 1.5 and the default
        // gives 1.
        it.fontScale = fontSize.get() / DEFAULT_FONT_SIZE
        it.foregroundColor = textColor.get()
        it.backgroundColor = backgroundColor.get()
        it.fontGenericFamily = fontFamilies[fontFamily.get()].second
        it.edgeType = borderStyle.get().edgeType
        // A shadow radius of 4.5 gives a black edge at alpha 0.5; anything at or over MAX_SHADOW
        // is fully opaque and negatives clamp to transparent.
        it.edgeColor = Color.Black.copy(alpha = (shadowRadius.get() / MAX_SHADOW).coerceIn(0f, 1f)).toArgb()
    }

    /**
     * Only this manager's listener and callback are removed; client keeps its last value.
     */
    fun dispose() {
        castContext?.removeCastStateListener(this)
        client.value?.unregisterCallback(callback)
    }

    companion object {
        const val DEFAULT_FONT_SIZE = 20f
        const val MAX_SHADOW = 9f
    }
}

/** The Cast options the SDK reads from the manifest: the default media receiver plays the episodes' videos. */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder().setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID).build()

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
