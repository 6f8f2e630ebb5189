package eu.kanade.tachiyomi.data.track.model

import java.io.Serializable

/** An entry a tracker's search found: its id there, title, number of episodes, page and summary. */
data class TrackSearch(
    val remoteId: Long,
    val title: String,
    val totalEpisodes: Long,
    val trackingUrl: String,
    val summary: String,
) : Serializable
