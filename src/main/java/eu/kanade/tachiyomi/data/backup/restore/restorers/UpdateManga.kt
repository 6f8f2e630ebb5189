/*
 * Overwrites a stored manga row with the fields of the given Manga, matched by its id, the last
 * argument.
 */
package eu.kanade.tachiyomi.data.backup.restore.restorers

import tachiyomi.data.Database
import tachiyomi.domain.manga.model.Manga

internal suspend fun Database.updateManga(manga: Manga) {
    // Genres are joined into one string with Kotlin's default comma-and-space separator, and a
    // null genre list stays null; reordering UpdateStrategy constants would change how stored
    // values read back.
    animesQueries.update(
        manga.source,
        manga.url,
        manga.artist,
        manga.author,
        manga.description,
        manga.genre?.joinToString(),
        manga.title,
        manga.status,
        manga.thumbnailUrl,
        manga.favorite,
        manga.lastUpdate,
        null,
        manga.initialized,
        manga.viewerFlags,
        manga.chapterFlags,
        manga.coverLastModified,
        manga.dateAdded,
        // update strategy is stored by its ordinal
        manga.updateStrategy.ordinal.toLong(),
        null,
        manga.version,
        1L,
        manga.notes,
        manga.id,
    )
}
