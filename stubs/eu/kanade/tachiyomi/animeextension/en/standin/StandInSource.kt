/*
 * Stand-in for an extension's source. An extension is another installed app whose sources read a site; this one reads
 * its catalogue (anime, their episodes and videos) from catalogue.json beside this file, and pages, searches and
 * filters it as a site would. Another extension may reuse it with its own catalogue.json beside its subclass.
 */
package eu.kanade.tachiyomi.animeextension.en.standin

import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.animesource.model.AnimeFilter
import eu.kanade.tachiyomi.animesource.model.AnimeFilterList
import eu.kanade.tachiyomi.animesource.model.AnimesPage
import eu.kanade.tachiyomi.animesource.model.Hoster
import eu.kanade.tachiyomi.animesource.model.SAnime
import eu.kanade.tachiyomi.animesource.model.SEpisode
import eu.kanade.tachiyomi.animesource.model.TimeStamp
import eu.kanade.tachiyomi.animesource.model.Track
import eu.kanade.tachiyomi.animesource.model.Video
import java.io.InputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/**
 * The catalogue is parsed once, when the source is built, and every call reads that parsed JSON.
 * Popular, latest and search results all go through page, which drops (page - 1) * pageSize
 * entries and takes pageSize. With a pageSize of 20, page 2 holds entries 21 to 40 and reports a
 * next page only when there are more than 40. Details, episodes, hosters and videos find their
 * entry by url with first, which throws NoSuchElementException when nothing matches. A missing
 * JSON key throws from getValue. Search applies its filters in list order, and hosters group
 * videos by the host part of their url.
 */
open class StandInSource : AnimeCatalogueSource {

    private val catalogue = Json.parseToJsonElement(javaClass.getResource("catalogue.json")!!.readText()).jsonObject
    private val entries = catalogue.getValue("anime").jsonArray.map { it.jsonObject }
    private val pageSize = catalogue.int("pageSize")
    private val genres = entries.flatMap { it.genres() }.distinct().sorted()

    override val id = catalogue.getValue("id").jsonPrimitive.long
    override val name = catalogue.string("name")
    override val lang = catalogue.string("lang")
    override val supportsLatest = true

    override suspend fun getPopularAnime(page: Int) = page(entries, page)

    override suspend fun getLatestUpdates(page: Int) = page(entries.sortedByDescending { it.long("updated") }, page)

    override suspend fun getSearchAnime(page: Int, query: String, filters: AnimeFilterList): AnimesPage {
        var found = entries.filter { it.string("title").contains(query.trim(), ignoreCase = true) }
        filters.forEach { filter ->
            when (filter) {
                is GenreFilter -> if (filter.state > 0) found = found.filter { filter.values[filter.state] in it.genres() }
                is CompletedFilter -> if (filter.state) found = found.filter { it.int("status") == SAnime.COMPLETED }
                is SortFilter -> filter.state?.let { (index, ascending) ->
                    found = if (index == 0) found.sortedBy { it.string("title") } else found.sortedBy { it.long("updated") }
                    if (!ascending) found = found.reversed()
                }
                else -> {}
            }
        }
        return page(found, page)
    }

    override fun getFilterList() = AnimeFilterList(GenreFilter(arrayOf("Any") + genres), CompletedFilter(), SortFilter())

    override suspend fun getAnimeDetails(anime: SAnime): SAnime = entry(anime.url).let { entry ->
        entry.toSAnime().apply {
            author = entry.string("author")
            description = entry.string("description")
            genre = entry.genres().joinToString()
            status = entry.int("status")
            initialized = true
        }
    }

    override suspend fun getEpisodeList(anime: SAnime): List<SEpisode> = entry(anime.url).episodes().map {
        SEpisode.create().apply {
            url = it.string("url")
            name = it.string("name")
            episode_number = it.int("number").toFloat()
            date_upload = it.long("date")
        }
    }.reversed()

    /** The episode's videos with their runtime, subtitle and audio tracks (beside each video) and parts, one hoster per site. */
    override suspend fun getHosterList(episode: SEpisode): List<Hoster> {
        val entry = entries.flatMap { it.episodes() }.first { it.string("url") == episode.url }
        val subs = entry.getValue("subs").jsonArray.map { it.jsonPrimitive.content }
        val audio = entry["audio"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
        val parts = entry.getValue("parts").jsonArray.map { TimeStamp(it.jsonArray[0].jsonPrimitive.double, it.jsonArray[1].jsonPrimitive.content) }
        return getVideoList(episode).map { video ->
            val folder = video.videoUrl.substringBeforeLast('/')
            val tracks = subs.map { Track("$folder/${it.lowercase()}.vtt", it) }
            val audioTracks = audio.map { Track("$folder/${it.lowercase()}.m4a", it) }
            video.copy(duration = entry.getValue("duration").jsonPrimitive.double, subtitleTracks = tracks, audioTracks = audioTracks, timestamps = parts)
        }.groupBy { it.videoUrl.substringAfter("://").substringBefore('/') }.map { (site, videos) -> Hoster(site, videos) }
    }

    override suspend fun getVideoList(episode: SEpisode): List<Video> = entries.flatMap { it.episodes() }
        .first { it.string("url") == episode.url }
        .videos().map { Video(it.string("url"), it.string("quality")) }

    /** The site's video files can't be had here: the file served is a short text that names the episode and quality. */
    override suspend fun getVideo(video: Video): InputStream = entries.flatMap { it.episodes() }
        .first { episode -> episode.videos().any { it.string("url") == video.videoUrl } }
        .let { "${it.string("name")} (${video.quality})\n".byteInputStream() }

    override fun getAnimeUrl(anime: SAnime) = catalogue.string("baseUrl") + anime.url

    private fun page(found: List<JsonObject>, page: Int) = AnimesPage(
        found.drop((page - 1) * pageSize).take(pageSize).map { it.toSAnime() },
        hasNextPage = found.size > page * pageSize,
    )

    private fun entry(url: String) = entries.first { it.string("url") == url }

    private fun JsonObject.toSAnime() = SAnime.create().also {
        it.url = string("url")
        it.title = string("title")
    }

    private fun JsonObject.string(key: String) = getValue(key).jsonPrimitive.content
    private fun JsonObject.int(key: String) = getValue(key).jsonPrimitive.int
    private fun JsonObject.long(key: String) = getValue(key).jsonPrimitive.long
    private fun JsonObject.genres() = getValue("genres").jsonArray.map { it.jsonPrimitive.content }
    private fun JsonObject.episodes() = getValue("episodes").jsonArray.map { it.jsonObject }
    private fun JsonObject.videos() = getValue("videos").jsonArray.map { it.jsonObject }

    private class GenreFilter(genres: Array<String>) : AnimeFilter.Select<String>("Genre", genres)
    private class CompletedFilter : AnimeFilter.CheckBox("Completed")
    private class SortFilter : AnimeFilter.Sort("Sort by", arrayOf("Title", "Updated"))
}
