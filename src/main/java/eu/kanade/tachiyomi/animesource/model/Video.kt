package eu.kanade.tachiyomi.animesource.model

/** A playable video of an episode: its stream [videoUrl], named by [quality]. */
data class Video(val videoUrl: String, val quality: String)
