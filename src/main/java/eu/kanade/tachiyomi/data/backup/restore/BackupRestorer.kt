/*
 * Decodes the backup and restores it in two passes. The first pass restores every anime with its
 * episodes and tracks; the second restores the merged references, so a reference can point to an
 * anime that appears later in the file. Each restored anime comes back carrying its database id,
 * and the second pass pairs it with its entry by position.
 */
package eu.kanade.tachiyomi.data.backup.restore

import eu.kanade.tachiyomi.data.backup.models.Backup
import eu.kanade.tachiyomi.data.backup.models.BackupManga
import eu.kanade.tachiyomi.data.backup.models.BackupMergedMangaReference
import eu.kanade.tachiyomi.data.backup.restore.restorers.animeUrlsBySource
import eu.kanade.tachiyomi.data.backup.restore.restorers.findMergedManga
import eu.kanade.tachiyomi.data.backup.restore.restorers.insertMergedMangaReference
import eu.kanade.tachiyomi.data.backup.restore.restorers.selectMergedMangaReferences
import eu.kanade.tachiyomi.data.backup.restore.restorers.updateExistingChapters
import eu.kanade.tachiyomi.data.backup.restore.restorers.updateManga
import eu.kanade.tachiyomi.data.backup.restore.restorers.updateTracks
import java.io.File
import kotlinx.serialization.json.Json
import tachiyomi.data.Database
import tachiyomi.data.GetAllAnimeSourceAndUrl
import tachiyomi.data.episodesMapper
import tachiyomi.domain.chapter.model.Chapter
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.track.model.Track

/**
 * Restores a backup file: each anime is added, or updated where the database holds it (by source and url), with its
 * episodes (by url) and tracks (by tracker); then the merged references whose anime the database holds.
 */
suspend fun Database.restoreBackup(file: File) {
    val backup = Json.decodeFromString<Backup>(file.readText())
    // These are the (source, url) pairs of all stored anime, read once before any insert. Whether
    // an anime is in this set decides between updating it and inserting it.
    val stored = animeUrlsBySource().executeAsList().toSet()
    val restored = backup.backupManga.map { restoreAnime(it, GetAllAnimeSourceAndUrl(it.manga.source, it.manga.url) in stored) }
    backup.backupManga.zip(restored).forEach { (entry, merge) ->
        val existing = selectMergedMangaReferences().executeAsList()
        entry.mergedMangaReferences.forEach { reference ->
            val merged = findMergedManga(BackupMergedMangaReference(reference.mangaUrl, reference.mangaSourceId)).executeAsOneOrNull()
            if (merged != null && existing.none { it.mergeId == merge.id && it.mangaId == merged.id }) {
                insertMergedMangaReference(reference, merge.id, merged)
            }
        }
    }
}

private suspend fun Database.restoreAnime(entry: BackupManga, isStored: Boolean): Manga {
    val m = entry.manga
    // A stored anime keeps its id. A new one is inserted, and the mapper keeps only the first
    // column, its id.
    val id = if (isStored) {
        animesQueries.getIdByUrlAndSource(m.url, m.source).executeAsOne()
    } else {
        animesQueries.insertNetworkAnime(
            m.source, m.url, m.artist, m.author, m.description, m.genre, m.title, m.status, m.thumbnailUrl, m.favorite,
            m.lastUpdate, null, m.initialized, m.viewerFlags, m.chapterFlags, m.coverLastModified, m.dateAdded,
            m.updateStrategy, 0, m.version, false, false, false,
        ) { id, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _ -> id }.executeAsOne()
    }
    // This runs for new and stored anime alike and writes the backup's fields over the row under
    // the resolved id.
    updateManga(m.copy(id = id))

    // Episodes already stored under this anime's id with the same url are collected for
    // updateExistingChapters. New episodes are inserted directly and map to null, so only the
    // stored ones reach the update.
    updateExistingChapters(
        entry.chapters.mapNotNull { e ->
            val storedId = episodesQueries.getEpisodeByUrlAndAnimeId(e.url, id, episodesMapper).executeAsOneOrNull()?._id
            // The backup keeps the episode number as a Float, while Chapter takes a Double.
            val number = e.episodeNumber.toDouble()
            if (storedId != null) {
                return@mapNotNull Chapter(
                    storedId, e.name, e.read, e.bookmark, e.fillermark, e.lastSecondSeen, e.totalSeconds, number, e.sourceOrder,
                    e.dateUpload, e.version,
                )
            }
            episodesQueries.insert(
                id, e.url, e.name, e.scanlator, e.read, e.bookmark, e.fillermark, e.lastSecondSeen, e.totalSeconds, number,
                e.sourceOrder, e.dateFetch, e.dateUpload, e.version,
            )
            null
        },
    )

    // Stored tracks are read once, before any of the backup's tracks are inserted.
    val tracks = anime_syncQueries.getTracksByAnimeId(id, ::Track).executeAsList()
    updateTracks(
        entry.tracking.mapNotNull { t ->
            val storedTrack = tracks.find { it.trackerId == t.trackerId }
            // When a track for this tracker already exists, the backup's values are written under
            // the stored track's id and this anime's id.
            if (storedTrack != null) return@mapNotNull t.copy(id = storedTrack.id, mangaId = id)
            anime_syncQueries.insert(
                id, t.trackerId, t.remoteId, t.libraryId, t.title, t.lastChapterRead, t.totalChapters, t.status, t.score, t.remoteUrl,
                t.startDate, t.finishDate, t.private,
            )
            null
        },
    )
    // The returned copy carries the database id that the reference pass needs.
    return m.copy(id = id)
}
