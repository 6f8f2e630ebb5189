package eu.kanade.tachiyomi.animesource.model

/**
 * A playable video of an episode: its stream [videoUrl], named by [quality], with its [duration] in seconds, the
 * [subtitleTracks] and [audioTracks] served beside it and the [timestamps] of its parts (opening, ending).
 */
data class Video(
    val videoUrl: String,
    val quality: String,
    val duration: Double = 0.0,
    val subtitleTracks: List<Track> = emptyList(),
    val audioTracks: List<Track> = emptyList(),
    val timestamps: List<TimeStamp> = emptyList(),
)

/** A subtitle or audio file of a video, in the language [lang]. */
data class Track(val url: String, val lang: String)

/** A named part of a video from [start] seconds on. */
data class TimeStamp(val start: Double, val name: String)

/** A site that hosts an episode's videos. */
data class Hoster(val hosterName: String, val videoList: List<Video>)
