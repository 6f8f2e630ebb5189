package tachiyomi.data.manga

import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import eu.kanade.tachiyomi.animesource.model.SAnime
import tachiyomi.data.Database
import tachiyomi.domain.manga.model.Manga

/** Keeps an anime a source lists in the database, so that it has an id and shows whether it is in the library. */
fun Database.networkToLocal(sourceId: Long, anime: SAnime): Manga = animesQueries.insertNetworkAnime(
    sourceId, anime.url, anime.artist, anime.author, anime.description,
    anime.genre?.split(", ")?.filter { it.isNotBlank() }, anime.title, anime.status.toLong(), anime.thumbnail_url,
    favorite = false, lastUpdate = null, nextUpdate = null, initialized = anime.initialized, viewerFlags = 0,
    chapterFlags = 0, coverLastModified = 0, dateAdded = 0, updateStrategy = AnimeUpdateStrategy.ALWAYS_UPDATE,
    calculateInterval = 0, version = 0, updateTitle = true, updateCover = true, updateDetails = false,
    mapper = MangaMapper::mapManga,
).executeAsOne()
