package tachiyomi.data.manga

import tachiyomi.data.AnimesQueries

/** Adds the anime [id] to the library (dated now), or takes it out. */
fun AnimesQueries.setFavorite(id: Long, favorite: Boolean) = update(
    source = null, url = null, artist = null, author = null, description = null, genre = null,
    title = null, status = null, thumbnailUrl = null, favorite = favorite, lastUpdate = null,
    nextUpdate = null, initialized = null, viewer = null, episodeFlags = null, coverLastModified = null,
    dateAdded = if (favorite) System.currentTimeMillis() else null, updateStrategy = null, calculateInterval = null,
    version = null, isSyncing = null, notes = null, id = id,
)
