/*
 * Stand-in for the player's native video engine, which decodes a stream and draws it and can't run here. It "plays"
 * the URL it is given on a clock: the position moves on with the speed while it isn't paused, and playback stops at
 * the end. A real engine reads the duration from the stream; here it comes with the URL. Seeks, subtitle tracks and
 * the properties (delays, filters, subtitle style) are kept and reported back as the engine would report them.
 */
package standin.renderer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The engine of one player; its clock runs as long as [scope]. */
class VideoRenderer(scope: CoroutineScope) {

    /** A subtitle track added to the file: its [id], [title] and file [url]. */
    data class Track(val id: Int, val title: String, val url: String)

    /** What the engine reports; [position] and [duration] are in seconds, [eof] is set when the file played out. */
    data class State(
        val url: String? = null,
        val position: Double = 0.0,
        val duration: Double = 0.0,
        val paused: Boolean = true,
        val eof: Boolean = false,
        val speed: Float = 1f,
        val subtitleTracks: List<Track> = emptyList(),
        val subtitleId: Int? = null,
        val properties: Map<String, Double> = DEFAULT_PROPERTIES,
    )

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState

    init {
        scope.launch {
            while (true) {
                delay(TICK_MS)
                mutableState.update {
                    if (it.paused || it.url == null) return@update it
                    val position = it.position + TICK_MS / 1000.0 * it.speed
                    if (position < it.duration) it.copy(position = position) else it.copy(position = it.duration, paused = true, eof = true)
                }
            }
        }
    }

    /** Opens [url] and plays it from [start]; the file's subtitle tracks go with the file it replaces. */
    fun loadFile(url: String, duration: Double, start: Double) = mutableState.update {
        it.copy(url = url, duration = duration, position = start.coerceIn(0.0, duration), paused = false, eof = false, subtitleTracks = emptyList(), subtitleId = null)
    }

    fun seek(position: Double) = mutableState.update { it.copy(position = position.coerceIn(0.0, it.duration), eof = false) }

    fun setPaused(paused: Boolean) = mutableState.update { it.copy(paused = paused) }

    fun setSpeed(speed: Float) = mutableState.update { it.copy(speed = speed) }

    /** Adds the subtitle file [url] as a track named [title]; it shows once selected. */
    fun addSubtitle(url: String, title: String) = mutableState.update {
        it.copy(subtitleTracks = it.subtitleTracks + Track(it.subtitleTracks.size + 1, title, url))
    }

    /** Shows the subtitle track [id], or none. */
    fun selectSubtitle(id: Int?) = mutableState.update { it.copy(subtitleId = id) }

    /** Sets one of [DEFAULT_PROPERTIES] (delays in seconds). */
    fun setProperty(name: String, value: Double) = mutableState.update { it.copy(properties = it.properties + (name to value)) }

    companion object {
        const val TICK_MS = 250L

        val DEFAULT_PROPERTIES = mapOf(
            "sub-delay" to 0.0, "audio-delay" to 0.0, "sub-font-size" to 55.0, "sub-border-size" to 3.0, "sub-scale" to 1.0,
            "sub-pos" to 100.0, "brightness" to 0.0, "contrast" to 0.0, "saturation" to 0.0, "gamma" to 0.0, "hue" to 0.0,
        )
    }
}
