/*
 * Collects the favourite anime one source at a time and attaches to each its episodes, its tracks
 * and the merged references whose merge id is its own. It writes them all as one JSON object to a
 * new file.
 */
package eu.kanade.tachiyomi.data.backup

import eu.kanade.tachiyomi.data.backup.models.Backup
import eu.kanade.tachiyomi.data.backup.models.BackupManga
import eu.kanade.tachiyomi.data.backup.restore.restorers.selectMergedMangaReferences
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.Json
import tachiyomi.data.Database
import tachiyomi.data.episodesMapperFinal
import tachiyomi.data.manga.MangaMapper
import tachiyomi.domain.track.model.Track

/**
 * Writes the library (its anime with their episodes, tracks and the anime merged into them) to a new JSON file in
 * [folder], named by the time.
 */
suspend fun Database.createBackup(folder: File) {
    // All references are read once here, then filtered for each anime.
    val references = selectMergedMangaReferences().executeAsList()
    val anime = animesQueries.getSourceIdWithFavoriteCount().executeAsList()
        .flatMap { animesQueries.getFavoriteBySourceId(it.source, MangaMapper::mapManga).executeAsList() }
    val backup = Backup(
        anime.map { manga ->
            BackupManga(
                manga,
                episodesQueries.getEpisodesByAnimeId(manga.id, episodesMapperFinal).executeAsList(),
                anime_syncQueries.getTracksByAnimeId(manga.id, ::Track).executeAsList(),
                references.filter { it.mergeId == manga.id },
            )
        },
    )
    folder.mkdirs()
    // Locale.ROOT keeps the digits the same on every device. The name's fields run from year down
    // to second and are zero-padded, so the names sort in time order.
    File(folder, SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ROOT).format(Date()) + ".json").writeText(Json.encodeToString(backup))
}
