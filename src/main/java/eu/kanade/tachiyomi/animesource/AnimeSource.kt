package eu.kanade.tachiyomi.animesource

import eu.kanade.tachiyomi.animesource.model.Hoster
import eu.kanade.tachiyomi.animesource.model.SAnime
import eu.kanade.tachiyomi.animesource.model.SEpisode
import eu.kanade.tachiyomi.animesource.model.Video
import java.io.InputStream

/**
 * A source of anime, as an extension provides it: its details, episodes and the videos of an episode.
 */
interface AnimeSource {

    /** Unique among all sources; the database keeps anime under it. */
    val id: Long

    val name: String

    /** The language code of the source's content ("all" for several). */
    val lang: String

    suspend fun getAnimeDetails(anime: SAnime): SAnime

    suspend fun getEpisodeList(anime: SAnime): List<SEpisode>

    /** The sites that host [episode], each with its videos. */
    suspend fun getHosterList(episode: SEpisode): List<Hoster>

    suspend fun getVideoList(episode: SEpisode): List<Video>

    /** The file of [video], as the source's site serves it (a download copies it). */
    suspend fun getVideo(video: Video): InputStream

    /** The address of the anime's page on the source's site. */
    fun getAnimeUrl(anime: SAnime): String
}
