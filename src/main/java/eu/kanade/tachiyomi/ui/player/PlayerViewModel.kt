package eu.kanade.tachiyomi.ui.player

import android.os.SystemClock
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.model.Hoster
import eu.kanade.tachiyomi.animesource.model.SEpisode
import eu.kanade.tachiyomi.animesource.model.Video
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import standin.renderer.VideoRenderer
import tachiyomi.data.episodesMapper
import tachiyomi.data.manga.MangaMapper
import tachiyomi.i18n.MR

/**
 * The playback of one episode of one anime: the videos its source hosts, the one the [renderer] plays, and the
 * player's controls, sheets and panels. Each pause and the player's close write the episode's position (in seconds),
 * its seen state once played to the end, and the time watched since (in milliseconds) to its history entry.
 */
class PlayerViewModel(private val app: App, val animeId: Long, val episodeId: Long) :
    StateScreenModel<PlayerViewModel.State>(State()) {

    val renderer = VideoRenderer(screenModelScope)
    val cast = CastManager(app, this)
    private var playingSince: Long? = null
    private var seekReset: Job? = null
    private var sleepTimer: Job? = null

    init {
        val anime = app.database.animesQueries.getAnimeById(animeId, MangaMapper::mapManga).executeAsOne()
        val episode = app.database.episodesQueries.getEpisodeById(episodeId, episodesMapper).executeAsOne()
        mutableState.update { it.copy(animeTitle = anime.title, episodeName = episode.name) }
        screenModelScope.launch {
            val sEpisode = SEpisode.create().apply {
                url = episode.url
                name = episode.name
            }
            val hosters = withContext(Dispatchers.IO) { app.sourceManager.get(anime.source)?.getHosterList(sEpisode) }.orEmpty()
            mutableState.update { it.copy(hosters = hosters, expandedHosters = hosters.map { false }) }
            val hoster = hosters.indexOfFirst { it.videoList.isNotEmpty() }
            if (hoster < 0) return@launch showUpdate(app.getString(MR.strings.no_hosters.resourceId))
            playVideo(hoster, 0, if (episode.seen) 0.0 else episode.last_second_seen.toDouble())
        }
        screenModelScope.launch {
            renderer.state.map { it.paused }.distinctUntilChanged().collect { paused ->
                if (paused) save() else playingSince = SystemClock.elapsedRealtime()
            }
        }
    }

    /** The video playing, once the source gave one. */
    val video: Video? get() = state.value.run { hosters.getOrNull(selectedVideo.first)?.videoList?.getOrNull(selectedVideo.second) }

    private fun playVideo(hoster: Int, video: Int, start: Double) {
        val chosen = state.value.hosters[hoster].videoList[video]
        renderer.loadFile(chosen.videoUrl, chosen.duration, start)
        chosen.subtitleTracks.forEach { renderer.addSubtitle(it.url, it.lang) }
        mutableState.update { it.copy(selectedVideo = hoster to video) }
    }

    /** Switches to another video of the episode at the same position. */
    fun selectVideo(hoster: Int, video: Int) = playVideo(hoster, video, renderer.state.value.position)

    /** Shows or hides the videos of a hoster in the quality sheet. */
    fun toggleHoster(hoster: Int) = mutableState.update {
        it.copy(expandedHosters = it.expandedHosters.mapIndexed { index, expanded -> expanded != (index == hoster) })
    }

    fun togglePause() = renderer.setPaused(!renderer.state.value.paused)

    fun seekTo(position: Double) = renderer.seek(position)

    fun setSpeed(speed: Float) = renderer.setSpeed(speed)

    /** Seeks back or forward by the double-tap step; taps in a row add up the amount the controls show. */
    fun doubleTapSeek(forward: Boolean) {
        val step = app.preferenceStore.getInt(PREF_SKIP_LENGTH, 10).get() * if (forward) 1 else -1
        renderer.seek(renderer.state.value.position + step)
        mutableState.update { it.copy(seekAmount = if ((it.seekAmount > 0) == forward) it.seekAmount + step else step) }
        seekReset?.cancel()
        seekReset = screenModelScope.launch {
            delay(SEEK_SHOWN_MS)
            mutableState.update { it.copy(seekAmount = 0) }
        }
    }

    fun toggleControls() = mutableState.update { it.copy(controlsShown = !it.controlsShown) }

    fun showSheet(sheet: Sheets?) = mutableState.update { it.copy(sheet = sheet, panel = null) }

    fun showPanel(panel: Panels?) = mutableState.update { it.copy(panel = panel, sheet = null) }

    fun showUpdate(text: String?) = mutableState.update { it.copy(update = text) }

    /** Pauses the playback [seconds] from now (0 cancels the timer). */
    fun setSleepTimer(seconds: Int) {
        sleepTimer?.cancel()
        mutableState.update { it.copy(sleepTimer = seconds) }
        if (seconds <= 0) return
        sleepTimer = screenModelScope.launch {
            while (state.value.sleepTimer > 0) {
                delay(1000)
                mutableState.update { it.copy(sleepTimer = it.sleepTimer - 1) }
            }
            renderer.setPaused(true)
            showUpdate(app.getString(MR.strings.toast_sleep_timer_ended.resourceId))
        }
    }

    private fun save() {
        val time = playingSince?.let { SystemClock.elapsedRealtime() - it } ?: 0
        playingSince = null
        val playback = renderer.state.value
        if (playback.url == null) return
        app.scope.launch(Dispatchers.IO) {
            app.database.episodesQueries.update(
                null, null, null, null, if (playback.eof) true else null, null, null, playback.position.toLong(),
                playback.duration.toLong(), null, null, null, null, null, null, episodeId,
            )
            app.database.historyQueries.upsert(episodeId, Date(), time)
        }
    }

    override fun onDispose() {
        cast.dispose()
        if (!renderer.state.value.paused) save()
    }

    data class State(
        val animeTitle: String = "",
        val episodeName: String = "",
        val hosters: List<Hoster> = emptyList(),
        val expandedHosters: List<Boolean> = emptyList(),
        /** The hoster and the video of it that plays. */
        val selectedVideo: Pair<Int, Int> = 0 to 0,
        val controlsShown: Boolean = true,
        /** The seconds the double taps in a row seeked, shown over the video. */
        val seekAmount: Int = 0,
        val sheet: Sheets? = null,
        val panel: Panels? = null,
        /** A message shown over the video. */
        val update: String? = null,
        /** Seconds until the sleep timer pauses, 0 when it is off. */
        val sleepTimer: Int = 0,
    )

    companion object {
        /** The preference of the double-tap seek's step, in seconds. */
        const val PREF_SKIP_LENGTH = "skip_length_preference"
        private const val SEEK_SHOWN_MS = 800L
    }
}
