/*
 * Turns an animes row into the domain Manga. mapManga takes the row's columns in query order and
 * copies them by name, with two exceptions. calculateInterval becomes fetchInterval, and
 * filteredScanlators, lastModifiedAt, favoriteModifiedAt and isSyncing are taken but dropped.
 */
package tachiyomi.data.manga

import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import tachiyomi.domain.manga.model.Manga

/**
 * The parameter list must keep the order and types of the anime queries' mapper, since it is
 * passed as MangaMapper::mapManga.
 */
object MangaMapper {
    /**
     * Maps an animes row, in the column order of the anime queries, to a Manga.
     */
    @Suppress("UNUSED_PARAMETER")
    fun mapManga(
        id: Long,
        source: Long,
        url: String,
        artist: String?,
        author: String?,
        description: String?,
        genre: List<String>?,
        title: String,
        status: Long,
        thumbnailUrl: String?,
        favorite: Boolean,
        lastUpdate: Long?,
        nextUpdate: Long?,
        initialized: Boolean,
        viewerFlags: Long,
        chapterFlags: Long,
        coverLastModified: Long,
        dateAdded: Long,
        filteredScanlators: String?,
        updateStrategy: AnimeUpdateStrategy,
        calculateInterval: Long,
        lastModifiedAt: Long,
        favoriteModifiedAt: Long?,
        version: Long,
        isSyncing: Long,
        notes: String,
    ): Manga = Manga(
        id = id,
        source = source,
        url = url,
        artist = artist,
        author = author,
        description = description,
        genre = genre,
        title = title,
        status = status,
        thumbnailUrl = thumbnailUrl,
        favorite = favorite,
        lastUpdate = lastUpdate,
        initialized = initialized,
        viewerFlags = viewerFlags,
        chapterFlags = chapterFlags,
        coverLastModified = coverLastModified,
        dateAdded = dateAdded,
        updateStrategy = updateStrategy,
        version = version,
        notes = notes,
        nextUpdate = nextUpdate,
        fetchInterval = calculateInterval,
    )
}
